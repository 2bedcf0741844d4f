/*
 * Reports a single visible view.
 */
package com.pelvilix.frameworktb.strategy.display;

/**
 * One eye over the whole screen.
 */
public class NormalStrategy extends AbsDisplayStrategy {
    @Override
    public int getVisibleSize() {
        return 1;
    }
}
