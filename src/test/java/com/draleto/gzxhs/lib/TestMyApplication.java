package com.draleto.gzxhs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draleto.gzxhs.lib.db.MSQLiteDatabase;
import com.draleto.gzxhs.lib.missionmanager.MissionService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app as the tests run it: the simulated device is on Wi-Fi before MyApplication starts
 * (Robolectric's default network is a mobile one without the subtype name a phone reports), and
 * binding MissionService reaches a created service, as the system would do. Robolectric runs every
 * test's application in one process, so the database singletons an earlier test left (each
 * holding that application's database) are dropped first.
 */
public class TestMyApplication extends MyApplication {
	private static final String[] DBS = {"BidDb", "BusinessDB", "BusinessSearchDB", "CompainDb", "ConstantDB",
			"MSQLiteDatabase", "MainTopicDb", "MultimediaDb", "NewsGroupDB", "PersonSetDB", "PhotographerDb",
			"PoliticsNewsDb", "UserDB", "WeatherDb"};

	@Override
	public void onCreate() {
		try {
			for (String db : DBS) {
				for (Field f : Class.forName("com.draleto.gzxhs.lib.db." + db).getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && MSQLiteDatabase.class.isAssignableFrom(f.getType())) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MissionService service = Robolectric.setupService(MissionService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MissionService.class),
				service.onBind(null));
		super.onCreate();
	}
}
