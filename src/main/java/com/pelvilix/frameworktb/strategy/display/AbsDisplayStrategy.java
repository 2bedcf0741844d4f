/*
 * Display strategies differ only in getVisibleSize, the number of eye views they show.
 */
package com.pelvilix.frameworktb.strategy.display;

import com.pelvilix.frameworktb.strategy.AbsModeStrategy;

/**
 * A display mode: how many eyes the screen shows.
 */
public abstract class AbsDisplayStrategy extends AbsModeStrategy {

    public abstract int getVisibleSize();
}
