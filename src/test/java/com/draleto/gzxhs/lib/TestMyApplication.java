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
 * process: the app's singletons (database handles, image loader, clients) and static settings
 * start empty instead of keeping the last test's (Robolectric keeps static fields between tests).
 */
public class TestMyApplication extends MyApplication {
	/**
	 * Robolectric uses this class, named "Test" plus the app class's name, in place of
	 * MyApplication, so every test starts through here.
	 */
	@Override
	public void onCreate() {
		// Clears the statics first, before anything in this start can read the last test's values.
		freshProcess();
		// Set before super.onCreate, so the app finds Wi-Fi from its first check.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// setupService runs the service's onCreate; its binder from onBind is what bindService
		// then hands to the app.
		MissionService service = Robolectric.setupService(MissionService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MissionService.class),
				service.onBind(null));
		// Last, so the app starts with the network and the binding already in place.
		super.onCreate();
	}

	/**
	 * Each class here keeps its single instance in a static field of its own type; a class that
	 * keeps it any other way is not reset.
	 */
	private static final String[] SINGLETONS = { "gzxhs.lib.db.MSQLiteDatabase", "gzxhs.lib.db.BidDb",
			"gzxhs.lib.db.BusinessDB", "gzxhs.lib.db.BusinessSearchDB", "gzxhs.lib.db.CompainDb",
			"gzxhs.lib.db.ConstantDB", "gzxhs.lib.db.MainTopicDb", "gzxhs.lib.db.MultimediaDb",
			"gzxhs.lib.db.NewsGroupDB", "gzxhs.lib.db.PersonSetDB", "gzxhs.lib.db.PhotographerDb",
			"gzxhs.lib.db.PoliticsNewsDb", "gzxhs.lib.db.UserDB", "gzxhs.lib.db.WeatherDb", "map.MapDB",
			"gzxhs.lib.bitmap.ImageLoader", "gzxhs.lib.bitmap.ImageLoaderCallback", "gzxhs.lib.http.HttpClient",
			"gzxhs.lib.HostUrl" };

	/**
	 * Nulls every static field whose type is its own class, so the next access builds a new
	 * instance; other statics keep their values.
	 */
	private static void freshProcess() {
		try {
			for (String name : SINGLETONS) {
				// Names are relative to com.draleto; a moved or renamed class makes forName throw,
				// so the test fails at start rather than keeping a stale instance.
				Class<?> c = Class.forName("com.draleto." + name);
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			// onCreate cannot throw a checked exception, so it is wrapped.
			throw new IllegalStateException(e);
		}
		// Static settings of the app class, set back to the values a new process would have.
		clientName = null;
		DBName = null;
		DBVersion = 0;
		location = null;
	}
}
