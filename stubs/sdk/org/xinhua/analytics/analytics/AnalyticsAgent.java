/* Stand-in for the analytics SDK's AnalyticsAgent: sends nothing; records the events, the open pages, the user and the activity on screen. */
package org.xinhua.analytics.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class AnalyticsAgent {
	private static final List<BeHaviorInfo> sEvents = new ArrayList<BeHaviorInfo>();
	private static final List<String> sOpenPages = new ArrayList<String>();
	private static boolean sStarted;
	private static boolean sPageMode;
	private static String sUserId;
	private static String sUserName;
	private static Context sResumed;

	public static void startWithAppKey(Context context) {
		sStarted = true;
	}

	public static void setPageMode(boolean pageMode) {
		sPageMode = pageMode;
	}

	public static void setEvent(Context context, BeHaviorInfo info) {
		sEvents.add(info);
	}

	/** 记录过的事件，按发生顺序 */
	public static List<BeHaviorInfo> getEvents() {
		return sEvents;
	}

	public static void onPageStart(Context context, String page) {
		sOpenPages.add(page);
	}

	public static void onPageEnd(Context context, String page) {
		sOpenPages.remove(page);
	}

	public static void onResume(Context context) {
		sResumed = context;
	}

	public static void onPause(Context context) {
		if (sResumed == context)
			sResumed = null;
	}

	public static void setUserId(Context context, String userId) {
		sUserId = userId;
	}

	public static void setUserName(Context context, String userName) {
		sUserName = userName;
	}
}
