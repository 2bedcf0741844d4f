/*
 * Turns every director by the drag distance, scaled at 0.2 degrees per pixel.
 */
package com.pelvilix.frameworktb.strategy.interactive;

import com.pelvilix.frameworktb.MD360Director;

import java.util.List;

/**
 * Mode 2: a drag turns the directors, so the view follows the finger.
 */
public class TouchStrategy extends AbsInteractiveStrategy {

    private static final float sDegreesPerPixel = 0.2f;

    public TouchStrategy(List<MD360Director> directors) {
        super(directors);
    }

    /**
     * dx and dy are the scroll distances, the last position less the new one.
     */
    @Override
    public boolean handleDrag(int dx, int dy) {
        for (MD360Director director : mDirectors) {
            // Negated so the view follows the finger: dx = 10 becomes a first turn argument of
            // -2.0. Returning true reports the drag as consumed.
            director.turn(-dx * sDegreesPerPixel, -dy * sDegreesPerPixel);
        }
        return true;
    }
}
