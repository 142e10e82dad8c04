/* Stand-in for the Google Maps Android API v1 add-on (not served): points to pixels and back. */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
