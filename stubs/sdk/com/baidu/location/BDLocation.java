/* Stand-in for the Baidu location SDK's BDLocation: a position fix taken from Android's LocationManager. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.getAccuracy();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径，单位米 */
	public float getRadius() {
		return radius;
	}
}
