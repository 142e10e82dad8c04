/* Stand-in for the Google Maps Android API v1 add-on (not served): moves a MapView's centre and zoom. */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		// Moves at once with no animation, unlike Maps v1, which pans there smoothly.
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.requestLayout();
		mapView.invalidate();
		return mapView.zoom;
	}

	/** Zooms so that the span, in microdegrees, fits the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mapView.getWidth() == 0 ? 320 : mapView.getWidth();
		int height = mapView.getHeight() == 0 ? 480 : mapView.getHeight();
		double pixelsPerDegree = Math.min(width / Math.max(1e-6, lonSpanE6 / 1e6), height / Math.max(1e-6, latSpanE6 / 1e6));
		setZoom((int) Math.floor(Math.log(pixelsPerDegree * 360 / 256) / Math.log(2)));
	}
}
