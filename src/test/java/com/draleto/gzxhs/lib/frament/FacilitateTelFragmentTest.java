/*
 * Opens the first tab of the services tile and waits for its five phone rows, fetched by
 * GetGeneralInfo for id 301. It then types a search term and checks the one matching row's name,
 * number and location button, and finally its dial and map intents through
 * BusinessFragmentTest.dialsAndLocates.
 */
package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacilitateTelFragmentTest extends AppDriver.WithServer {
	@Test
	public void phonesAreSearchedDialledAndLocated() {
		Intent services = AppDriver.clickTile(app.startToHome(), "便民服务");
		View page = BusinessFragmentTest.showTab(AppDriver.open(services), 0); // 便民电话 (C1)
		ListView list = (ListView) page.findViewById(R.id.listViewVertical);
		assertTrue(AppDriver.idleUntil(10000, () -> list.getAdapter().getCount() == 5));
		assertEquals("301", app.server.getRequests("GetGeneralInfo").get(0).get("id"));

		View reused = list.getAdapter().getView(0, null, list); // 报警电话, no coordinates
		// A row without coordinates hides its location button as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.btnLocation).getVisibility());

		((EditText) page.findViewById(R.id.searchEditText)).setText("医院");
		// The filter shows after the looper idles, leaving one row.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		// The match is bound into the recycled row that had the hidden button, so the button must
		// be made visible again on reuse.
		View row = list.getAdapter().getView(0, reused, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnLocation).getVisibility());
		assertEquals("县人民医院", ((TextView) row.findViewById(R.id.telCompanyName)).getText().toString());
		assertEquals("电话：0760-88112233", ((TextView) row.findViewById(R.id.telTelNumber)).getText().toString());

		BusinessFragmentTest.dialsAndLocates(row, "0760-88112233", 22.5201, 113.3850, "县人民医院");
	}
}
