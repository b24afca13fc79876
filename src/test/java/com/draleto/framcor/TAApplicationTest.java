/*
 * Robolectric tests for the application class: one round-trips a plain object through its
 * properties config store, and one drives connectivity broadcasts through a subclass that records
 * each callback. The Config annotation makes NetApp the running application, so both tests get
 * that subclass.
 */
package com.draleto.framcor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.draleto.framcor.util.netstate.TANetWorkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = TAApplicationTest.NetApp.class)
public class TAApplicationTest {

	/**
	 * Records the network type name on connect and "none" on disconnect, in arrival order.
	 */
	public static class NetApp extends TAApplication {
		final List<String> events = new ArrayList<String>();

		@Override
		protected void onConnect(TANetWorkUtil.netType type) {
			events.add(type.name());
		}

		@Override
		protected void onDisConnect() {
			events.add("none");
		}
	}

	/**
	 * Mix of wrapped and primitive fields, some with initial values, for checking defaults and
	 * round trips.
	 */
	static class Settings {
		String name = "default";
		Boolean flag;
		Integer count;
		boolean on = true;
		long when;
		Double rate;
	}

	@Test
	public void configKeepsFieldsAndGivesDefaults() {
		TAApplication app = (TAApplication) RuntimeEnvironment.getApplication();
		// A fresh config is expected to keep the initializer values of name and on and give false
		// and 0 for the unset Boolean and Integer.
		Settings fresh = app.getPropertiesConfig().getConfig(Settings.class);
		assertEquals("default", fresh.name);
		assertEquals(Boolean.FALSE, fresh.flag);
		assertEquals(Integer.valueOf(0), fresh.count);
		assertEquals(true, fresh.on);

		fresh.name = "kept";
		fresh.flag = true;
		fresh.count = 5;
		fresh.on = false;
		fresh.when = 1L << 40;
		fresh.rate = 0.25;
		app.getPropertiesConfig().setConfig(fresh);

		// A new config object on the same app must read what setConfig wrote, including a long
		// beyond int range (1 << 40) and a Double.
		Settings back = new TAApplication.TAPropertiesConfig(app).getConfig(Settings.class);
		assertEquals("kept", back.name);
		assertEquals(Boolean.TRUE, back.flag);
		assertEquals(Integer.valueOf(5), back.count);
		assertEquals(false, back.on);
		assertEquals(1L << 40, back.when);
		assertEquals(0.25, back.rate, 0);
	}

	@Test
	public void networkChangesReachOnConnectAndOnDisConnect() {
		NetApp app = (NetApp) RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// A null active network stands for a disconnect; each step sends the broadcast and runs
		// the main looper so the receiver fires before the next state is set.
		for (NetworkInfo info : new NetworkInfo[] { wifi, null, mobile }) {
			shadowOf(cm).setActiveNetworkInfo(info);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Expects the enum names wifi and mobile, with none between them.
		assertEquals(Arrays.asList("wifi", "none", "mobile"), app.events);
	}
}
