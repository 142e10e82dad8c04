/*
 * Defines the MAPS_RECEIVE permission name as a string constant.
 */
package com.talnelin.thecanberraguide;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.talnelin.thecanberraguide.permission.MAPS_RECEIVE";
    }
}
