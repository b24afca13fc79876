/*
 * Serializable merchant record with title, summary, address, phone, price, image and coordinates;
 * it has no setters.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 商家（可经Gson转为NewsEntity打开详情）
 */
public class BusinessEntity implements Serializable {

	private String id;
	private String columnId;
	private String title;
	private String summary;
	private String address;
	private String phone;
	private String price;
	private String imageUrl;
	private String webUrl;
	/**
	 * Coordinates are kept as strings, so callers must parse them and handle null or malformed
	 * values.
	 */
	private String latitude;
	private String longitude;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getPrice() {
		return price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
