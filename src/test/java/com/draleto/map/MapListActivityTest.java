/*
 * Checks the search history that MapListActivity lists. Each pick opens a search, types a place,
 * waits until the only suggestion shows that name and clicks it. After three picks a new search
 * screen must list them newest first. Typing a blank name then shows the locbox view until the
 * search ends, and the history stays listed.
 */
package com.draleto.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.ny.AppDriver;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapListActivityTest {
	@Before
	public void setUp() throws Exception {
		// each test has a fresh app data directory; drop the history database a previous test opened
		Field instance = MapDB.class.getDeclaredField("mapDB");
		// set(null, null) works only because mapDB is static, and setAccessible lets the write
		// through whatever access the field has.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static MapListActivity open() {
		return Robolectric.buildActivity(MapListActivity.class).setup().get();
	}

	/**
	 * Builds every row freshly, with no view to reuse, and joins the row names with a trailing
	 * ';', so rows "a" and "b" give "a;b;".
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.mapDestinationName)).getText()).append(';');
		}
		return names.toString();
	}

	private static void pick(String typed) {
		MapListActivity search = open();
		ListView list = (ListView) search.findViewById(R.id.maplist);
		((AutoCompleteTextView) search.findViewById(R.id.txtMapSearch)).setText(typed);
		// The wait ends only when the list shows exactly one row named as typed, so row 0 is that
		// place.
		assertTrue(AppDriver.idleUntil(5000, () -> names(list).equals(typed + ";")));
		shadowOf(list).performItemClick(0);
		assertEquals(LocationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void historyListsThePlacesPickedNewestFirst() {
		pick("22.6,113.4");
		pick("古榕村");
		pick("22.7,113.5");
		MapListActivity search = open();
		ListView list = (ListView) search.findViewById(R.id.maplist);
		// The newest pick, 22.7,113.5, is listed first and the oldest is listed last.
		assertEquals("22.7,113.5;古榕村;22.6,113.4;", names(list));

		// a blank name finds no place: the search ends and the history stays listed
		((AutoCompleteTextView) search.findViewById(R.id.txtMapSearch)).setText(" ");
		// locbox is visible right after the text changes and is expected to become GONE once the
		// search finishes.
		assertEquals(View.VISIBLE, search.findViewById(R.id.locbox).getVisibility());
		assertTrue(AppDriver.idleUntil(5000, () -> search.findViewById(R.id.locbox).getVisibility() == View.GONE));
		assertEquals("22.7,113.5;古榕村;22.6,113.4;", names(list));
	}
}
