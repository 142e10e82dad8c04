/*
 * Serializable bean pairing a route's Legs with a points string; both start null and pass through
 * plain accessors unchanged.
 */
package com.dallelix.todocanberra.beans;

import java.io.Serializable;

public class Routes implements Serializable {

    private static final long serialVersionUID = 5770296708069490253L;
    private Legs legs;
    private String points;

    public Legs getLegs() {
        return legs;
    }

    public void setLegs(Legs legs) {
        this.legs = legs;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
