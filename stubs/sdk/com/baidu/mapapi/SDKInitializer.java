/* Stand-in for the Baidu map SDK's SDKInitializer: initialize only records the context it is given. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}
}
