/*
 * An immutable pair of boxed coordinates. RouteOverlay multiplies both by 1E6, which unboxes them,
 * so neither may be null for a point it draws.
 */
package com.dallelix.todocanberra.beans;

import java.io.Serializable;

/**
 * One point of a decoded polyline, in degrees.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double latitude;
    private Double longitude;

    public Location(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
