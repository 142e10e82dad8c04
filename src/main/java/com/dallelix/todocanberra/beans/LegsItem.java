/*
 * Holds one leg, filled in field by field through setters: its distance, duration, start and end
 * addresses and locations, and its ordered steps. Only the steps can be read back, and
 * RouteOverlay walks them in order to draw the route. Every field type is Serializable as well,
 * which serializing a leg requires.
 */
package com.dallelix.todocanberra.beans;

import com.dallelix.todocanberra.beans.steps.Distance;
import com.dallelix.todocanberra.beans.steps.Duration;
import com.dallelix.todocanberra.beans.steps.EndLocation;
import com.dallelix.todocanberra.beans.steps.StartLocation;

import java.util.List;
import java.io.Serializable;

/**
 * One leg of a walking route, between two consecutive points.
 */
public class LegsItem implements Serializable {

    /**
     * Fixed at 1. It must be changed when the fields change incompatibly, so old serialized legs
     * are rejected instead of misread.
     */
    private static final long serialVersionUID = 1L;

    private Distance distance;
    private Duration duration;
    private String startAddress;
    private String endAddress;
    private StartLocation startLocation;
    private EndLocation endLocation;
    /**
     * Null until setListSteps is called. RouteOverlay iterates it with no null check, so every leg
     * it draws needs its steps set.
     */
    private List<Steps> listSteps;

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setStartLocation(StartLocation startLocation) {
        this.startLocation = startLocation;
    }

    public void setEndLocation(EndLocation endLocation) {
        this.endLocation = endLocation;
    }

    public List<Steps> getListSteps() {
        return listSteps;
    }

    public void setListSteps(List<Steps> listSteps) {
        this.listSteps = listSteps;
    }
}
