/*
 * Runs LocationActivity and MapListActivity against the map and location SDK classes under stubs,
 * with AppDriver starting and opening the activities. The first test places the device by a GPS
 * fix, opens the map through JSInterface.mapSearch and checks the destination markers and the
 * my-location data. It then checks that walking and driving each add start and end markers, that
 * navigation starts RouteGuideActivity with both ends, and that a place search returns to
 * LocationActivity. The second test opens the map with no fix and checks that the route,
 * my-location and navigation buttons only show toasts and change no map state.
 */
package com.draleto.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.ny.AppDriver;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest extends AppDriver.WithServer {
	/** The device's position, as Android's LocationManager reports it. */
	private static void placeDevice(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The time matters because LocationClient keeps the newest last known fix across all
		// providers.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static LatLng marker(LocationActivity map, int index) {
		// Casts the overlay at index to MarkerOptions, so every overlay the test reads is expected
		// to be a marker.
		return ((MarkerOptions) map.mBaiduMap.getOverlays().get(index)).getPosition();
	}

	/**
	 * Compares degrees to within 1e-9, which is far finer than the places written with four to six
	 * decimals.
	 */
	private static void assertPoint(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}

	@Test
	public void placeRoutesNavigationAndPlaceSearch() {
		placeDevice(22.52, 113.38);
		// the location buttons of the lists and the web pages open the map through mapSearch
		new JSInterface(app.startToHome()).mapSearch("22.5188", "113.3902", "城关商业银行");
		// The activity opened here is the one that mapSearch started.
		LocationActivity map = AppDriver.open(AppDriver.awaitStarted(2000));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the marker is drawn after a delay
		assertEquals("城关商业银行", ((Button) map.findViewById(R.id.btnMapSearch)).getText().toString());
		// The number of destination overlays drawn before any route is kept, because each route's
		// markers are expected right after them.
		int shown = map.mBaiduMap.getOverlays().size();
		assertTrue(shown > 0);
		for (int i = 0; i < shown; i++) {
			assertPoint(22.5188, 113.3902, marker(map, i));
		}
		// The my-location layer carries the device fix placed above, with latitude 22.52.
		assertEquals(22.52, map.mBaiduMap.getLocationData().latitude, 1e-9);

		map.findViewById(R.id.btnMapWalk).performClick();
		// Walking adds two markers after the destination ones, first the start at the device fix
		// and then the end at the destination.
		assertTrue(AppDriver.idleUntil(5000, () -> map.mBaiduMap.getOverlays().size() == shown + 2));
		assertPoint(22.52, 113.38, marker(map, shown));
		assertPoint(22.5188, 113.3902, marker(map, shown + 1));
		map.findViewById(R.id.btnMapDrive).performClick();
		// The click on drive removes the walking route's two markers at once, before the driving
		// route arrives, so the count drops back to shown.
		assertEquals(shown, map.mBaiduMap.getOverlays().size());
		assertTrue(AppDriver.idleUntil(5000, () -> map.mBaiduMap.getOverlays().size() == shown + 2));
		assertPoint(22.52, 113.38, marker(map, shown));

		map.findViewById(R.id.btnNav).performClick();
		Intent guide = AppDriver.nextStarted();
		// Navigation takes its start from the device fix and its end, with the name, from the
		// destination given to mapSearch.
		assertEquals(RouteGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(22.52, guide.getDoubleExtra("start_latitude", 0), 1e-9);
		assertEquals(113.3902, guide.getDoubleExtra("end_longitude", 0), 1e-9);
		assertEquals("城关商业银行", guide.getStringExtra("end_name"));

		map.findViewById(R.id.btnMapSearch).performClick();
		MapListActivity search = AppDriver.open(AppDriver.nextStarted());
		ListView list = (ListView) search.findViewById(R.id.maplist);
		((AutoCompleteTextView) search.findViewById(R.id.txtMapSearch)).setText("县人民医院");
		// Typing the name is expected to produce exactly one suggestion.
		assertTrue(AppDriver.idleUntil(5000, () -> list.getAdapter().getCount() == 1));
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mapDestinationName);
		assertEquals("县人民医院", name.getText().toString());
		shadowOf(list).performItemClick(0);
		Intent picked = AppDriver.nextStarted();
		assertEquals(LocationActivity.class.getName(), picked.getComponent().getClassName());
		assertTrue(picked.getBooleanExtra("isSearch", false));
		// no place directory: the stand-in puts the name at the search's start, the default place
		assertEquals(26.590361, picked.getDoubleExtra("latitude", 0), 1e-9);
		// Picking a place starts LocationActivity in search mode and finishes the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void withoutAFixNoRouteIsAskedAndNoNavigationStarts() {
		// No placeDevice call is made, so no fix exists, and the intent asks for search mode
		// without giving any coordinates.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("isSearch", true);
		LocationActivity map = AppDriver.open(intent);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		int shown = map.mBaiduMap.getOverlays().size();
		// Exactly one marker is drawn, at 26.590361, 106.719754, which the test expects as the
		// position used when the intent gives none.
		assertEquals(1, shown);
		assertPoint(26.590361, 106.719754, marker(map, 0));
		map.findViewById(R.id.btnMapWalk).performClick();
		assertEquals("未获取到当前位置信息,请稍后再试！", ShadowToast.getTextOfLatestToast());
		// Resetting the toasts ensures the drive check reads a new toast rather than the one left
		// by the walk click.
		ShadowToast.reset();
		map.findViewById(R.id.btnMapDrive).performClick();
		assertEquals("未获取到当前位置信息,请稍后再试！", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.btnMapMylocation).performClick();
		assertEquals("定位失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.btnNav).performClick();
		// The wait uses a condition that never holds, so work posted by the navigation click has
		// time to run before the checks.
		AppDriver.idleUntil(1000, () -> false);
		assertEquals(shown, map.mBaiduMap.getOverlays().size());
		assertNull(map.mBaiduMap.getLocationData());
		// No activity was started, so navigation did not begin without a fix.
		assertNull(AppDriver.nextStarted());
	}
}
