/*
 * Contract for a map item that gives a title, a subtitle, latitude and longitude as doubles, and
 * an int pin resource.
 */
package com.dallelix.todocanberra.overlays;

public interface POIItem {
	String getTitle();

	String getSubTitle();
	
	double getLatitude();
	
	double getLongitude();
	
	int getPinRes();
	
}
