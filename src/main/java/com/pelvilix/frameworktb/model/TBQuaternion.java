/*
 * A serializable rotation value whose four components the constructor takes in x, y, z, w order;
 * it has no accessors.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBQuaternion
 * <p>
 * Holds the x, y, z and w values of a rotation.
 */
public class TBQuaternion implements Serializable {
    private double x;
    private double y;
    private double z;
    private double w;

    public TBQuaternion(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
