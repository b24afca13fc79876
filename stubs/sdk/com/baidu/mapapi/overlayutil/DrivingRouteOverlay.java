/* Stand-in for the Baidu map SDK's DrivingRouteOverlay: keeps the driving route given and shows its start and end markers on the map. */
package com.baidu.mapapi.overlayutil;

import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteOverlay extends OverlayManager {
	private RouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(RouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeMarkers(mRouteLine);
	}
}
