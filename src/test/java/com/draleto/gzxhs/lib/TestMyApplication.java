package com.draleto.gzxhs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draleto.gzxhs.lib.missionmanager.MissionService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app as the tests run it: the simulated device is on Wi-Fi before MyApplication starts
 * (Robolectric's default network is a mobile one without the subtype name a phone reports), and
 * binding MissionService reaches a created service, as the system would do. Each test is a new
 * process of the app: the singletons a previous test left (the *Db tables holding that test's
 * database, the image loader holding its cache) are dropped, as a new process would not have them.
 */
public class TestMyApplication extends MyApplication {
	private static final String[] SINGLETONS = { "db.MSQLiteDatabase", "db.PersonSetDB", "db.PoliticsNewsDb",
			"db.CompainDb", "db.MainTopicDb", "db.WeatherDb", "db.BusinessDB", "db.ConstantDB", "db.BusinessSearchDB",
			"db.PhotographerDb", "db.NewsGroupDB", "db.BidDb", "db.MultimediaDb", "db.UserDB", "bitmap.ImageLoader",
			"bitmap.ImageLoaderCallback" };

	@Override
	public void onCreate() {
		for (String name : SINGLETONS) {
			try {
				Class<?> c = Class.forName("com.draleto.gzxhs.lib." + name);
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(c)) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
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
