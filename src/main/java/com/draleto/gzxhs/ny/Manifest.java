/*
 * Permission name strings kept as constants in a nested class, one per permission.
 */
package com.draleto.gzxhs.ny;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String JPUSH_MESSAGE = ".permission.JPUSH_MESSAGE";
	}
}
