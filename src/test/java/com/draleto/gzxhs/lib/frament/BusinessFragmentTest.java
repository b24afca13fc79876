/*
 * Tests the tour tile's price tab against the test server. Page 1 loads five rows from
 * GetBusiness, and a pull-up at the bottom asks for page 2 and appends its row. The row buttons
 * start dial and map intents, and a row tap opens the detail screen with the entity. After the
 * server stops, a fresh visit still shows the five rows kept from page 1. showTab and
 * dialsAndLocates are package-level so FacilitateTelFragmentTest reuses them.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.WebNewsDetailActivity;
import com.draleto.map.LocationActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest extends AppDriver.WithServer {
	/** Taps the tab and returns its page. */
	static View showTab(Activity column, int tab) {
		((ViewGroup) ((ViewGroup) column.findViewById(R.id.HorizontalScrollView1)).getChildAt(0)).getChildAt(tab)
				.performClick();
		// Idling lets the click's pager switch take effect before the page is read.
		ShadowLooper.idleMainLooper();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) column
				.findViewById(R.id.subViewContainer);
		android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
		return pages.getItem(tab).getView();
	}

	private static String title(ListView list, int row) {
		// Builds the row with no recycled view, so each call reads a freshly bound title.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.pricePlaceName)).getText()
				.toString();
	}

	/** The row's dial button dials its number; its location button opens the map at its place. */
	static void dialsAndLocates(View row, String tel, double latitude, double longitude, String address) {
		row.findViewById(R.id.telBtnDial).performClick();
		Intent dial = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + tel, dial.getData().toString());
		row.findViewById(R.id.btnLocation).performClick();
		Intent map = AppDriver.nextStarted();
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		// Missing extras read as 0, and coordinates compare within 1e-9.
		assertEquals(latitude, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(longitude, map.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals(address, map.getStringExtra("address"));
	}

	@Test
	public void tourPricesPageOpenDialLocateAndStayCached() {
		Intent tour = AppDriver.clickTile(app.startToHome(), "乡村旅游");
		ListView list = (ListView) showTab(AppDriver.open(tour), 1).findViewById(R.id.listViewVertical); // U2
		// Page 1 holds five rows.
		assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() == 5));
		assertEquals("古榕村一日游", title(list, 0));

		// pulled up at the bottom: the next page is added below
		list.setSelection(4);
		ShadowLooper.idleMainLooper();
		AppDriver.drag((View) list.getParent(), 400, 50);
		assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() == 6));
		assertEquals("漂流一日游", title(list, 5));
		// The last GetBusiness request must carry column id 402 and page 2.
		List<Map<String, String>> asked = app.server.getRequests("GetBusiness");
		assertEquals("402", asked.get(asked.size() - 1).get("id"));
		assertEquals("2", asked.get(asked.size() - 1).get("page"));

		// Row 0's expected number, latitude, longitude and address.
		dialsAndLocates(list.getAdapter().getView(0, null, list), "0760-88001122", 22.512, 113.4105, "古榕村一日游");

		shadowOf(list).performItemClick(0);
		Intent detail = AppDriver.nextStarted();
		assertEquals(WebNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		NewsEntity news = (NewsEntity) detail.getSerializableExtra("NEWS");
		assertEquals("古榕村一日游", news.getTitle());
		assertEquals("402-b1", news.getId());

		// with the server gone, the tab shows the rows it kept
		app.server.stop();
		// Reopening the same intent builds a new screen. The five rows of page 1 come back, not
		// the six shown before.
		ListView again = (ListView) showTab(AppDriver.open(tour), 1).findViewById(R.id.listViewVertical);
		assertTrue(AppDriver.idleUntil(5000, () -> again.getAdapter().getCount() == 5));
		assertEquals("古榕村一日游", title(again, 0));
	}
}
