/* Stand-in for Google Maps Android API v2 (Play services, not served here): camera moves. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, current.zoom);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, zoom);
			}
		};
	}

	/** Centres the box and takes the largest zoom at which it fits inside the padded view. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				// Before layout the sizes come from GoogleMap's 320 by 480 fallback, where the
				// library throws IllegalStateException for newLatLngBounds on a map not yet laid
				// out.
				double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
				double lngSpan = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
				double latSpan = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
				double pixelsPerDegree = Math.min(w / lngSpan, h / latSpan);
				float zoom = (float) Math.min(21, Math.floor(Math.log(pixelsPerDegree * 360 / 256) / Math.log(2)));
				return new CameraPosition(bounds.getCenter(), zoom);
			}
		};
	}
}
