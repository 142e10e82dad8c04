/* Stand-in for Google Maps Android API v2 (Play services, not served here): a camera move. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	/** The camera after this move, from the camera before it, on a map view of the given size. */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
