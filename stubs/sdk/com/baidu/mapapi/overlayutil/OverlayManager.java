/* Stand-in for the Baidu map SDK's OverlayManager: adds a group of overlays to the map's state, removes them, and centres the map on them. */
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<OverlayOptions> added = new ArrayList<OverlayOptions>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/** 再次添加时先移除上次添加的，不会重复 */
	public final void addToMap() {
		removeFromMap();
		added.addAll(getOverlayOptions());
		for (OverlayOptions options : added)
			mBaiduMap.addOverlay(options);
	}

	public final void removeFromMap() {
		mBaiduMap.getOverlays().removeAll(added);
		added.clear();
	}

	/** 以覆盖物范围的中心为地图中心，并取能容下该范围的缩放级别 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (OverlayOptions options : added) {
			LatLng p = options instanceof MarkerOptions ? ((MarkerOptions) options).getPosition() : null;
			if (p == null)
				continue;
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		if (minLat > maxLat)
			return;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		// The SDK fits the bounds to the map view's size; this stub takes zoom from the span
		// alone, so 0.01° gives about 15.1.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		if (span > 0)
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(
					(float) Math.min(19, Math.log(360 / span) / Math.log(2))));
	}

	/** 点中的是本组的标记时算作已处理 */
	@Override
	public boolean onMarkerClick(MarkerOptions marker) {
		return added.contains(marker);
	}

	/** 路线的起点和终点标记 */
	protected static List<OverlayOptions> routeMarkers(RouteLine line) {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (line != null) {
			list.add(new MarkerOptions().position(line.getStarting().getLocation()));
			list.add(new MarkerOptions().position(line.getTerminal().getLocation()));
		}
		return list;
	}
}
