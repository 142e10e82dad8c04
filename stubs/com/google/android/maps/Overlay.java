/* Stand-in for the Google Maps Android API v1 add-on (not served): something drawn over a MapView. */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at a point; true when this overlay handled it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
