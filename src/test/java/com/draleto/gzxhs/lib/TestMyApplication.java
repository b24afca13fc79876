package com.draleto.gzxhs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draleto.gzxhs.lib.missionmanager.MissionService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app as the tests run it: the simulated device is on Wi-Fi before MyApplication starts
 * (Robolectric's default network is a mobile one without the subtype name a phone reports), and
 * binding MissionService reaches a created service, as the system would do.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MissionService service = Robolectric.setupService(MissionService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MissionService.class),
				service.onBind(null));
		super.onCreate();
	}
}
