/*
 * Reports two visible views for side-by-side display.
 */
package com.pelvilix.frameworktb.strategy.display;

/**
 * Two eyes side by side, for a headset.
 */
public class GlassStrategy extends AbsDisplayStrategy {
    @Override
    public int getVisibleSize() {
        return 2;
    }
}
