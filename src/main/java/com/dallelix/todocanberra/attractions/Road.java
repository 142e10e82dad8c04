/*
 * Plain data holder for a road: name, description, width, color, route coordinates and points.
 */
package com.dallelix.todocanberra.attractions;

/**
 * Representation of a single road.
 */
public class Road {

	public String mName;
	public String mDescription;
	public int mWidth;
	public int mColor;
	public double[][] mRoute = new double[0][];
	public Point[] mPoints = new Point[0];

};
