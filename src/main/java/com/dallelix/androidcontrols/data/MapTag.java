/*
 * Exposes a tag's float x and y position and its file name.
 */
package com.dallelix.androidcontrols.data;

public interface MapTag {
	public float getX();
	public float getY();
	public String getFileName();
}
