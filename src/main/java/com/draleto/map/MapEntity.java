/*
 * Plain data holder for a place: name, address, latitude, longitude and a creation time kept as
 * text, with a no-argument constructor and a getter and setter for each field.
 */
package com.draleto.map;

/**
 * 地图上的一个地点（名称、地址、经纬度、时间），MapDB 的最近访问记录和 MapListActivity 的搜索建议都用它。
 */
public class MapEntity {
	private String name;
	private String address;
	/**
	 * Latitude and longitude are plain doubles with no range check.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Kept as a String; no format is enforced here.
	 */
	private String createDate;

	public MapEntity() {
	}

	public MapEntity(String name, String address, double latitude,
			double longitude, String createDate) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.createDate = createDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
