/*
 * Stand-in for Google Maps Android API v2 (Play services, not served here): a marker on a map.
 * Ids are "m0", "m1", ... numbered per map, as Maps v2 numbers them.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	/** What a map does when one of its markers' info window is shown or hidden. */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final String id;
	private final Host host;
	/**
	 * Position and icon stay fixed at creation here, unlike Maps v2 markers, which can be moved
	 * with setPosition and given a new icon with setIcon.
	 */
	private final LatLng position;
	private final BitmapDescriptor icon;
	private String title;
	private String snippet;

	public Marker(String id, MarkerOptions options, Host host) {
		this.id = id;
		this.host = host;
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}
}
