package com.draleto.gzxhs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app as the tests run it: the simulated device is on Wi-Fi before MyApplication starts.
 * (Robolectric's default network is a mobile one without the subtype name a phone reports.)
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		super.onCreate();
	}
}
