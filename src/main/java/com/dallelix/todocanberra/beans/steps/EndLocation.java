/*
 * A plain coordinate pair with setters only. It uses primitive doubles, unlike beans.Location, so
 * it cannot be null and reads 0.0 when never set.
 */
package com.dallelix.todocanberra.beans.steps;

import java.io.Serializable;

/**
 * Where a leg or step of a walking route ends.
 */
public class EndLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
