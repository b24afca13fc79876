/* Stand-in for the Baidu map SDK's TransitRouteOverlay: keeps the transit route given and shows its start and end markers on the map. */
package com.baidu.mapapi.overlayutil;

import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteOverlay extends OverlayManager {
	private RouteLine mRouteLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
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
