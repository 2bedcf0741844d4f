/*
 * Shares the directors with subclasses. The list reference is stored rather than copied, so later
 * changes to that list reach the strategy.
 */
package com.pelvilix.frameworktb.strategy.interactive;

import com.pelvilix.frameworktb.MD360Director;
import com.pelvilix.frameworktb.strategy.AbsModeStrategy;

import java.util.List;

/**
 * An interactive mode turns the directors.
 */
public abstract class AbsInteractiveStrategy extends AbsModeStrategy implements IInteractiveMode {

    protected final List<MD360Director> mDirectors;

    public AbsInteractiveStrategy(List<MD360Director> directors) {
        this.mDirectors = directors;
    }
}
