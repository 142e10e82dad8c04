/*
 * Exposes a coordinate as float latitude and longitude values.
 */
package com.dallelix.androidcontrols.data;

public interface RouteCoord {
	public float getLatitude();
	public float getLongitude();
}
