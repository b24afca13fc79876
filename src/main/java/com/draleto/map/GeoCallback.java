/*
 * Declares two callbacks, each handed a MapEntity result.
 */
package com.draleto.map;

interface GeoCallback {
	public void getGeoCode(MapEntity mapEntity);

	public void getReverseGeoCode(MapEntity mapEntity);
}
