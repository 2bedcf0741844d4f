/*
 * Maps numeric display modes to strategy objects for the ModeManager base. getModes supplies the
 * accepted modes, createStrategy builds the strategy for one mode, and getVisibleSize forwards to
 * the current strategy.
 */
package com.pelvilix.frameworktb.strategy.display;

import com.pelvilix.frameworktb.strategy.ModeManager;

public class DisplayModeManager extends ModeManager<AbsDisplayStrategy> implements IDisplayMode {

    public static int[] sModes = new int[]{
            101,
            102
    };

    public DisplayModeManager(int displayMode) {
        super(displayMode);
    }

    @Override
    protected int[] getModes() {
        return sModes;
    }

    @Override
    protected AbsDisplayStrategy createStrategy(int mode) {
        AbsDisplayStrategy strategy;
        switch (mode) {
            case 102:
                strategy = new GlassStrategy();
                break;
            // Any mode other than 102, including 101, falls back to the normal strategy.
            default:
                strategy = new NormalStrategy();
        }

        return strategy;
    }

    @Override
    public int getVisibleSize() {
        return getStrategy().getVisibleSize();
    }
}
