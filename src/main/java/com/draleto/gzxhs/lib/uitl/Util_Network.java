/*
 * Answers four network questions for the app's pages: whether the device has a connected network,
 * whether an address replies with a success or redirect status, how to append the user's data to
 * an address as a query parameter, and whether an address is on one of the two configured server
 * hosts. The methods are static and share no state. getStatusCode blocks on the network.
 */
package com.draleto.gzxhs.lib.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * @description 网络状态与网页地址
 */
public class Util_Network {

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 请求该地址，判断网页是否可以打开；会联网，须在子线程调用
	 * @return 返回 2xx、3xx 为 true，错误码或连不上为 false
	 */
	public static boolean getStatusCode(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 5 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			return code >= 200 && code < 400;
		} catch (Exception e) {
			// A malformed or null address throws inside the try, so it also gives false.
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 在网页地址后附上用户信息参数 userInfo（与接口请求所带的相同：SendUserData 的 JSON），
	 * 地址已有参数时用 &amp; 连接，否则用 ?
	 */
	public static String getUrlWithUserinfo(String url) {
		String userInfo = new Gson().toJson(MyApplication.getApplication().getSendUserData());
		try {
			// Encoding keeps characters of the JSON, such as & or =, from splitting the query.
			userInfo = URLEncoder.encode(userInfo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 总是支持的
		}
		return url + (url.contains("?") ? "&" : "?") + "userInfo=" + userInfo;
	}

	/** 网页是否在本客户端的服务器上：与 baseUrl 或 publicBaseUrl 同一主机 */
	public static boolean isServerUrl(String url) {
		// A null address, or one with no host part, is never a server address.
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(HostUrl.getIntence().getBaseUrl()).getHost())
				|| host.equals(Uri.parse(HostUrl.getIntence().getPublicBaseUrl()).getHost()));
	}
}
