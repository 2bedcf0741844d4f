/*
 * Mutable holder of three doubles with no checks. MD360Director uses it for unit direction vectors
 * and for (pitch, yaw, roll) in degrees; MD360Renderer uses it for ray hit points.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBCoordinates
 * <p>
 * Holds the x, y and z values of a point or a vector.
 */
public class TBCoordinates implements Serializable {
    private double x;
    private double y;
    private double z;

    public TBCoordinates(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
