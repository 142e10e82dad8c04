/* Stand-in for the Google Maps Android API v1 add-on (not served): the device's location on a map. */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	/**
	 * Ignores both arguments and never shows a location, unlike Maps v1.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
