/* Stand-in for Google Maps Android API v2 (Play services, not served here): a marker's icon. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * This accessor exists only in the stub; the library's BitmapDescriptor exposes no resource
	 * id.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
