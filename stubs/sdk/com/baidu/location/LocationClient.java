/* Stand-in for the Baidu location SDK's LocationClient: the position is Android's LocationManager's newest last known location of any provider; start delivers it once, on the main thread, to the registered listeners, unless stop comes first. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** 没有位置时不回调 */
	public void start() {
		// One fix at most, and the option is ignored; the real client repeats fixes every scanSpan
		// milliseconds.
		final BDLocation location = getLastKnownLocation();
		if (location == null)
			return;
		handler.post(() -> {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		});
	}

	/** 取消尚未送出的位置 */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	/** 各定位源最后已知位置中最新的一个；没有（或没有定位权限）时为null */
	public BDLocation getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime()))
					newest = l;
			} catch (SecurityException e) {
				// 无此定位源的权限
			}
		}
		return newest == null ? null : new BDLocation(newest);
	}
}
