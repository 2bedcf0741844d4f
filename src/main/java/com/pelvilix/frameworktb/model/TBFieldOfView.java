/*
 * A serializable value of four field-of-view angles, set once by the constructor; the class offers
 * no getters or setters, so the fields are filled only here.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBFieldOfView
 * <p>
 * Holds the up, down, left and right angles of the field of view, in degrees.
 */
public class TBFieldOfView implements Serializable {
    private double up;
    private double down;
    private double left;
    private double right;

    public TBFieldOfView(double up, double down, double left, double right) {
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
    }
}
