package com.pelvilix.frameworktb.strategy.interactive;

import android.app.Activity;

import com.pelvilix.frameworktb.MD360Director;
import com.pelvilix.frameworktb.strategy.IModeStrategy;

import java.util.List;

/**
 * An interactive mode turns the directors.
 */
public abstract class AbsInteractiveStrategy implements IModeStrategy, IInteractiveMode {

    protected final List<MD360Director> mDirectors;

    public AbsInteractiveStrategy(List<MD360Director> directors) {
        this.mDirectors = directors;
    }

    @Override
    public void on(Activity activity) {
    }

    @Override
    public void off(Activity activity) {
    }
}
