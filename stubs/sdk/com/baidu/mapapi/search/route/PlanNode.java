/* Stand-in for the Baidu map SDK's PlanNode: a route end given by a location, or by a city and a place name. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	/** null when the place name gives no location */
	final LatLng location;
	final String city;
	final String name;

	private PlanNode(LatLng location, String city, String name) {
		this.location = location;
		this.city = city;
		this.name = name;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location, null, null);
	}

	/** 没有地名库：只有名称本身写成"纬度,经度"时才能得出位置 */
	public static PlanNode withCityNameAndPlaceName(String city, String name) {
		return new PlanNode(parse(name), city, name);
	}

	private static LatLng parse(String name) {
		String[] parts = name == null ? new String[0] : name.split(",");
		if (parts.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new LatLng(lat, lng) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
