package com.pelvilix.frameworktb.strategy;

import android.app.Activity;

import com.pelvilix.frameworktb.MDVRLibrary;

/**
 * Holds the strategy of one mode. prepare makes it and switches it on for the activity; where the
 * device can't run it, the callback is told the mode instead.
 */
public abstract class ModeManager<T extends IModeStrategy> {

    private int mMode;
    private T mStrategy;

    public ModeManager(int mode) {
        this.mMode = mode;
    }

    public void prepare(Activity activity, MDVRLibrary.INotSupportCallback callback) {
        mStrategy = createStrategy(mMode);
        if (mStrategy.isSupport(activity)) {
            mStrategy.on(activity);
        } else if (callback != null) {
            callback.onNotSupport(mMode);
        }
    }

    protected abstract int[] getModes();

    protected abstract T createStrategy(int mode);

    protected T getStrategy() {
        return mStrategy;
    }
}
