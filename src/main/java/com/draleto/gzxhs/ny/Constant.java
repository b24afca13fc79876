/*
 * Holds app-wide settings: package and database names, database version, service endpoints and a
 * per-client key.
 */
package com.draleto.gzxhs.ny;

import com.draleto.gzxhs.lib.MyApplication;

public class Constant {

	public static final String PackName = "com.draleto.gzxhs.ny";
	public static final String DBName = "gzxhs_ny1.db";// 数据库名称
	public static final int DBVersion = 1;// 数据库版本

	public static String baseUrl = "http://203.0.113.10/xhcityny/port/PostServices.aspx?";
	public static String publicBaseUrl = "http://203.0.113.11/xhcitypub/port/PostServices.aspx?";// 公共客户端
	public static final String ClientName = "xhcityny";
	/**
	 * Fixed once at class load from the application's client name, so the application must already
	 * exist.
	 */
	public static final String LastAppVerKey = MyApplication
			.getApplication().getClientName() + "_LastAppVersion";

}
