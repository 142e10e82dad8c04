/* Stand-in for the Google Maps Android API v1 add-on (not served): one item of an ItemizedOverlay. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The item's own marker, or null to use the overlay's default. */
	public Drawable getMarker(int stateBitset) {
		// The state bitset is ignored; Maps v1 sets the marker's drawable state from it first.
		return marker;
	}
}
