/*
 * Classifies the active network as Wi-Fi, another connected network, or none, using
 * ConnectivityManager.
 */
package com.draleto.framcor.util.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describe:网络状态工具
 */
public class TANetWorkUtil {

	public enum netType {
		/** Wi-Fi */
		wifi,
		/** 其他已连接的网络（移动数据等） */
		mobile,
		/** 无网络 */
		noneNet
	}

	/**
	 * 当前活动网络的类型，未连接时为 noneNet
	 */
	public static netType getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager, or no active network, the result is noneNet.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return netType.noneNet;
		}
		// Every connected type other than Wi-Fi, such as mobile or ethernet, is reported as
		// mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? netType.wifi : netType.mobile;
	}
}
