/* Stand-in for the Baidu map SDK's BaiduMap: draws nothing, keeps the map's state (overlays, centre, zoom, my-location layer, marker listener). */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(MarkerOptions marker);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private LatLng center;
	private float zoom;
	private MyLocationConfiguration locationConfiguration;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** 没有动画：直接把更新中给出的中心点和/或缩放级别记为地图状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			center = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
	}

	/**
	 * Unlike the Baidu SDK, whose addOverlay returns the drawn Overlay, this stub returns nothing
	 * and only appends the options to the list getOverlays returns.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	/** 地图上的覆盖物，按添加顺序 */
	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	/** 从不显示信息窗，所以没有可隐藏的 */
	public void hideInfoWindow() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
