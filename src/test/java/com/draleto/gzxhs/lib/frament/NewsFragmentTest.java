/*
 * Walks the news tile's tabs against the test server. For N1, it checks the carousel and list,
 * paging by pull-up, reload by pull-down, taps on a row and a picture, and a second visit served
 * from storage. It then covers the picture tab, the mixed tab whose items open audio, picture-set
 * and article screens, and the A2 tab's share and download buttons. Last come the U1 sights of the
 * tour tile. news101() reads the server's request log for column 101, and show() switches the
 * pager and waits for a tab's row count.
 */
package com.draleto.gzxhs.lib.frament;

import static com.draleto.gzxhs.ny.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends AppDriver.WithServer {
	@Test
	public void newsTabsFillPageReloadCacheAndOpenTheirItems() {
		HomeActivity home = app.startToHome();
		Intent tile = clickTile(home, "新闻资讯");
		ViewPager pager = (ViewPager) AppDriver.<CommonActivity>open(tile).findViewById(R.id.subViewContainer);
		// N1: the two top articles in the carousel, the other three of page 1 below
		View n1 = tab(pager, 0);
		ListView list = (ListView) n1.findViewById(R.id.listViewVertical);
		// getCount includes the carousel header, so four means the header plus three articles.
		assertTrue(idleUntil(15000, () -> list.getCount() == 4));
		assertEquals(2, ((ViewPager) n1.findViewById(R.id.vp_image_head)).getAdapter().getCount());
		assertEquals("县里召开春耕生产动员会", ((TextView) n1.findViewById(R.id.tv_image_head)).getText());
		// pulling up adds page 2, pulling down reloads page 1
		list.setSelection(3);
		idleUntil(300, () -> false);
		View pull = n1.findViewById(R.id.main_pull_refresh_view);
		drag(pull, 300, 0);
		// Page 2 adds two rows, and the second request for column 101 asked for page 2.
		assertTrue(idleUntil(10000, () -> list.getCount() == 6));
		assertEquals("2", news101().get(1));
		list.setSelection(0);
		idleUntil(300, () -> false);
		drag(pull, 0, 300);
		// Back to four rows, so a reload replaces rather than appends. The third request for
		// column 101 asked for page 1 again.
		assertTrue(idleUntil(10000, () -> list.getCount() == 4));
		assertEquals("1", news101().get(2));
		// a row and a carousel picture open their articles
		list.performItemClick(null, 2, 0);
		assertEquals("城区新增三处便民停车场", article(nextStarted()).getTitle());
		((ViewPager) n1.findViewById(R.id.vp_image_head)).getChildAt(0).performClick();
		// The first carousel picture opens top article 101-1.
		assertEquals("101-1", article(nextStarted()).getId());
		// a second visit shows the stored page before asking the server again
		ListView again = (ListView) tab((ViewPager) AppDriver.<CommonActivity>open(tile)
				.findViewById(R.id.subViewContainer), 0).findViewById(R.id.listViewVertical);
		// A new screen shows four rows within five seconds while only three requests for column
		// 101 are logged. The rows therefore came from storage.
		assertTrue(idleUntil(5000, () -> again.getCount() == 4));
		assertEquals(3, news101().size());

		// Y1 pictures, then the mixed column: audio, picture set and article open their screens
		assertEquals("古镇夜景", ((NewsEntity) show(pager, 1, 3).getItemAtPosition(1)).getTitle());
		ListView mixed = show(pager, 2, 4);
		mixed.performItemClick(null, 1, 0);
		Intent audio = started("tv.VoicePlayActivity");
		assertEquals("听新闻：今日农情播报", ((NewsEntity) audio.getSerializableExtra("NEWS")).getTitle());
		mixed.performItemClick(null, 2, 0);
		Intent images = started("tour.ImageBrowsActivity");
		// The picture set carries three files.
		assertEquals(3, ((PLAPhotoListEntity) images.getSerializableExtra("photoList")).getFiles().size());
		mixed.performItemClick(null, 3, 0);
		assertEquals("夏季用电高峰提示", article(nextStarted()).getTitle());
		// A2: share hands the app's title to the share panel, download opens its link outside
		ListView apps = show(pager, 3, 3);
		View row = apps.getAdapter().getView(1, null, apps);
		row.findViewById(R.id.shareBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// The share content is read by reflection from the UMeng social service's shareContent
		// field.
		assertEquals("城市服务", ReflectionHelpers.getField(UMServiceFactory.getUMSocialService("com.umeng.share"), "shareContent"));
		row.findViewById(R.id.downBtn).performClick();
		Intent down = nextStarted();
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		// Download opens the app's link on the test server as a view intent.
		assertEquals(app.server.getAddress() + "/apk/city.apk", down.getDataString());

		// U1 sights, in another column
		ListView sights = (ListView) tab((ViewPager) AppDriver.<CommonActivity>open(clickTile(home, "乡村旅游"))
				.findViewById(R.id.subViewContainer), 0).findViewById(R.id.listViewVertical);
		assertTrue(idleUntil(10000, () -> sights.getCount() == 3));
		sights.performItemClick(null, 1, 0);
		assertEquals("云溪瀑布", article(nextStarted()).getTitle());
	}

	private static View tab(ViewPager pager, int index) {
		// The fragment's view, meaningful once the pager has shown that tab.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** Shows a tab, which then loads, and waits for its rows (with the carousel's). */
	private static ListView show(ViewPager pager, int index, int rows) {
		pager.setCurrentItem(index);
		ListView list = (ListView) tab(pager, index).findViewById(R.id.listViewVertical);
		// Allows fifteen seconds, since a tab loads only after it is shown.
		assertTrue(idleUntil(15000, () -> list.getCount() == rows));
		return list;
	}

	private static Intent started(String libActivity) {
		Intent intent = nextStarted();
		// Only the suffix under the library's activity package is passed, and the full name is
		// compared.
		assertEquals("com.draleto.gzxhs.lib.activity." + libActivity, intent.getComponent().getClassName());
		return intent;
	}

	private static NewsEntity article(Intent intent) {
		// Articles must open the app's detail screen, not the library class of the same simple
		// name.
		assertEquals("com.draleto.gzxhs.ny.activity.WebNewsDetailActivity", intent.getComponent().getClassName());
		return (NewsEntity) intent.getSerializableExtra("NEWS");
	}

	/** The pages of column 101 asked for so far. */
	private List<String> news101() {
		List<String> pages = new ArrayList<>();
		// Keeps the log's order, so index 1 is the second request for column 101.
		for (Map<String, String> r : app.server.getRequests("GetNews")) {
			if ("101".equals(r.get("id"))) {
				pages.add(r.get("page"));
			}
		}
		return pages;
	}
}
