/* Stand-in for the Baidu navigation SDK's BaiduNaviManager: the engine needs nothing to start; launchNavigator hands the route (start and end coordinates and names) in a Bundle to the caller's listener, which opens the navigation screen. Bundle keys: start_latitude, start_longitude, start_name, end_latitude, end_longitude, end_name. */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private String sdcardDir;

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/** 第四个参数调用方传null，不使用 */
	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, Object unused) {
		this.sdcardDir = sdcardDir;
		// Start and success fire at once and failure never; the SDK can report engineInitFail.
		listener.engineInitStart();
		listener.engineInitSuccess();
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end,
			int preference, boolean realNavigation, int mode, OnStartNavigationListener listener) {
		Bundle bundle = new Bundle();
		bundle.putDouble("start_latitude", start.latitude);
		bundle.putDouble("start_longitude", start.longitude);
		bundle.putString("start_name", start.name);
		bundle.putDouble("end_latitude", end.latitude);
		bundle.putDouble("end_longitude", end.longitude);
		bundle.putString("end_name", end.name);
		listener.onJumpToNavigator(bundle);
	}
}
