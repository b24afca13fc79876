/*
 * Reads the app's version name and the phone's device and subscriber identifiers through
 * PackageManager and TelephonyManager. Each getter returns an empty string when its lookup throws
 * the exception it catches.
 */
package com.draleto.gzxhs.lib.appupgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * @description 本应用的版本号及设备的 IMEI、IMSI，上报给后台用
 */
public class AppInfo {
	private Context context;

	public AppInfo(Context context) {
		this.context = context;
	}

	/** 应用版本名，如 "1.0"（不带 V） */
	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version when the package lookup fails.
			return "";
		}
	}

	/** 设备 IMEI；没有读取手机状态的权限（或系统不再开放）时为空串，没有电话功能时为 null */
	public String getIMEI() {
		try {
			return getTelephonyManager().getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	/** SIM 卡的 IMSI；没有权限时为空串，没有 SIM 卡时为 null */
	public String getIMSI() {
		try {
			return getTelephonyManager().getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	private TelephonyManager getTelephonyManager() {
		// The system service is fetched again on every call rather than cached.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
