/* Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address made for a location. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		super(ERRORNO.NO_ERROR);
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
