/*
 * Returns this app's versionName from the package manager and turns the checked lookup exception
 * into an unchecked one.
 */
package com.draleto.framcor.util.extend.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class VersionUtil {

	/**
	 * 本应用的 versionName
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 自身的包总能找到
			throw new IllegalStateException(e);
		}
	}
}
