/* Stand-in for the Baidu map SDK's GeoCoder: with no place directory, the "address" of a location is its coordinates ("lat,lng"), and only such an address geocodes back to a location; answers arrive on the main thread. */
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		// The city is ignored here, while the SDK uses it to narrow the search.
		final GeoCodeResult result = new GeoCodeResult(parse(option.address));
		handler.post(() -> {
			if (listener != null)
				listener.onGetGeoCodeResult(result);
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US,
				"%.6f,%.6f", option.location.latitude, option.location.longitude));
		handler.post(() -> {
			if (listener != null)
				listener.onGetReverseGeoCodeResult(result);
		});
	}

	private static LatLng parse(String address) {
		String[] parts = address == null ? new String[0] : address.split(",");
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
