/*
 * Map overlay item that carries one extra flag, showPicker, alongside the point, title and snippet
 * of OverlayItem. POIOverlay sets the flag when it adds a facility.
 */
package com.dallelix.todocanberra.overlays;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class ExtendedOverlayItem extends OverlayItem {

	public boolean isShowPicker() {
		return showPicker;
	}

	public void setShowPicker(boolean showPicker) {
		this.showPicker = showPicker;
	}

	public ExtendedOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	private boolean showPicker;
}
