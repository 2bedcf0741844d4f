/*
 * Stores five points of a frustum, its four corners and its center, as mutable serializable
 * fields.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBFrustum
 * <p>
 * Data model for the Frustum
 */

public class TBFrustum implements Serializable {

    /**
     * With no constructor, every point starts null until its setter is called, so readers must
     * allow for missing corners.
     */
    private TBCoordinates bottomleft;
    private TBCoordinates bottomright;
    private TBCoordinates center;
    private TBCoordinates topleft;
    private TBCoordinates topright;

    public TBCoordinates getBottomleft() {
        return bottomleft;
    }

    /**
     * Setters keep the given TBCoordinates reference itself, so later changes to that object show
     * through here.
     */
    public void setBottomleft(TBCoordinates bottomleft) {
        this.bottomleft = bottomleft;
    }

    public TBCoordinates getBottomright() {
        return bottomright;
    }

    public void setBottomright(TBCoordinates bottomright) {
        this.bottomright = bottomright;
    }

    public TBCoordinates getCenter() {
        return center;
    }

    public void setCenter(TBCoordinates center) {
        this.center = center;
    }

    public TBCoordinates getTopleft() {
        return topleft;
    }

    public void setTopleft(TBCoordinates topleft) {
        this.topleft = topleft;
    }

    public TBCoordinates getTopright() {
        return topright;
    }

    public void setTopright(TBCoordinates topright) {
        this.topright = topright;
    }
}
