/*
 * Serializable lookup entry with title, address, phone and coordinates, exposed through getters
 * only.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 便民查询条目（电话、银行、快递）
 */
public class BusinessSearchEntity implements Serializable {

	private String columnId;
	private String title;
	private String address;
	private String phone;
	/**
	 * Latitude and longitude stay strings and are parsed, if at all, by the caller.
	 */
	private String latitude;
	private String longitude;

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
