/*
 * Serializable contract for a located place: address parts, coordinates as CharSequence, a time,
 * buses and a category check. getDestination returns a nullable Float, while setDestination takes
 * a primitive float.
 */
package com.dallelix.todocanberra.db;

import java.io.Serializable;
import java.util.Date;

public interface Place extends Serializable {

    public Long getId();
    public String getAddressPostalCode();
    public String getAddressLine1();
    public String getAddressLine2();
    public String getName();
    public CharSequence getLatitude();
    public CharSequence getLongitude();
    public Date getTime();
    public String getBuses();
    public Float getDestination();
    public void setDestination(float dst);

    /**
     * Place can have one or more categories. Check if place is in category.
     */
    public boolean isInCategory(String category);

    public Object getStateName();

    public Object getCityName();

    public String getSuburbName();
}
