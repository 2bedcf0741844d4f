/*
 * A serializable pair of coordinates, fixed by the constructor and exposed through no accessors.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBLocation
 * <p>
 * Holds the latitude and longitude of the device.
 */
public class TBLocation implements Serializable {
    private double latitude;
    private double longitude;

    public TBLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
