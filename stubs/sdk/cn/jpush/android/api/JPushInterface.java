/* Stand-in for the JPush SDK's JPushInterface: no push service; keeps the debug flag, the context it was started with and the activity on screen. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean sDebugMode;
	private static Context sContext;
	private static Context sResumed;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void init(Context context) {
		sContext = context;
	}

	public static void onResume(Context context) {
		sResumed = context;
	}

	public static void onPause(Context context) {
		if (sResumed == context)
			sResumed = null;
	}
}
