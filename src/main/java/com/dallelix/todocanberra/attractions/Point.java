package com.dallelix.todocanberra.attractions;

/**
 * Representation of a single point.
 */
public class Point {

	/**
	 * Package-private fields with no accessors; only this package reads them.
	 */
	String mIconUrl;
	double mLatitude;
	double mLongitude;
	String mDescription;
	String mName;

}
