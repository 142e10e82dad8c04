/*
 * Bundles MapTag entries, a file name and three RouteCoord corners.
 */
package com.dallelix.androidcontrols.data;

import java.util.List;

public interface TagHolder {
	public List<MapTag> getTags();

	public String getFileName();
	
	public RouteCoord getTopLeft();
	public RouteCoord getBottomLeft();
	public RouteCoord getBottomRight();
	
}
