/*
 * Wraps a Baidu map GeoCoder to turn an address into coordinates or coordinates into an address.
 * Each result is written into one shared MapEntity, which is then passed to a GeoCallback. The
 * constructor registers this object as the listener. geoCode and reverseGeoCode only start
 * searches; their results arrive later through the two listener methods.
 */
package com.draleto.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 封装百度地图搜索，通过地址生成经纬度，或通过经纬度生成地址。
 */
public class MyGeoCoder implements OnGetGeoCoderResultListener{
	
	private GeoCoder mSearch = null; // 获取经纬度的搜索。
	
	private GeoCallback geoCallback;
	
	/**
	 * The caller's object is changed in place by both callbacks and handed back each time.
	 */
	private MapEntity mapEntity;
	
	public MyGeoCoder(MapEntity mapEntity ,GeoCallback geoCallback){
		this.geoCallback = geoCallback;
		this.mapEntity = mapEntity;
		// 创建 GeoCoder 实例对象
		mSearch = GeoCoder.newInstance();
		// 设置地址或经纬度反编译后的监听，这里有两个回调方法。
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	
	/**
	 * geoCode:使用当前城市和地址完成搜索。如果地址不规范，有可能失败。
	 * @param address
	 *            地址
	 */
	public void geoCode(String address) {
		// Geo搜索
		mSearch.geocode(new GeoCodeOption().city(
				BaseActivity.CURRENT_CITY).address(address));

	}
	
	/**
	 * 根据坐标，生成地址。
	 * @param centerLatitude
	 * @param centerLongitude
	 */
	public void reverseGeoCode(double centerLatitude, double centerLongitude){
		LatLng ptCenter = new LatLng(centerLatitude  // 纬度值
				,centerLongitude );// 经度值
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// 获取经纬度的百度地图接口的回调
		if (result == null || result.getLocation() == null) {
			// A failed lookup returns silently, so the callback never fires and the entity keeps
			// its old coordinates.
			return;
		}
		if (geoCallback != null) {
			mapEntity.setLatitude(result.getLocation().latitude);
			mapEntity.setLongitude(result.getLocation().longitude);
			geoCallback.getGeoCode(mapEntity);
		}
		
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 获取地址的百度地图接口的回调
		if (geoCallback != null) {
			// 没有找到地址时保留原来的地址
			if (result != null && result.getAddress() != null && result.getAddress().length() > 0) {
				mapEntity.setAddress(result.getAddress());
			}
			// Unlike the forward lookup, this fires even when the search failed, passing the
			// entity unchanged.
			geoCallback.getReverseGeoCode(mapEntity);
		}

	}

}
