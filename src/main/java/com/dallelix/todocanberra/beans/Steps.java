/*
 * Filled in field by field through setters when a route is built. Only the points string can be
 * read back: RouteOverlay passes it to PolyLineDecoder.decodePoly and appends the decoded
 * coordinates after those of the previous step. The other fields are stored only so they travel
 * with the step when it is serialized.
 */
package com.dallelix.todocanberra.beans;

import com.dallelix.todocanberra.beans.steps.Distance;
import com.dallelix.todocanberra.beans.steps.Duration;
import com.dallelix.todocanberra.beans.steps.EndLocation;
import com.dallelix.todocanberra.beans.steps.StartLocation;

import java.io.Serializable;

/**
 * One step of a leg; points is its encoded polyline.
 */
public class Steps implements Serializable {

    private static final long serialVersionUID = 1L;

    private Distance distance;
    private Duration duration;
    private StartLocation startLocation;
    private EndLocation endLocation;
    private String htmlIntructions;
    /**
     * Encoded polyline for this step, decoded by PolyLineDecoder.decodePoly. A null value would
     * reach the decoder unchecked.
     */
    private String points;
    private String travelMode;

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setStartLocation(StartLocation startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(EndLocation endLocation) {
        this.endLocation = endLocation;
    }

    public void setHtmlIntructions(String htmlIntructions) {
        this.htmlIntructions = htmlIntructions;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }
}
