/* Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer is shown. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		/**
		 * The SDK also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}

	private final LocationMode mode;
	private final boolean enableDirection;
	private final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.mode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
