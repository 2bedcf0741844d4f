/*
 * Base of the per-kind mode managers. The constructor fixes one mode number and prepare builds its
 * strategy through createStrategy. Subclasses reach that strategy through getStrategy, which stays
 * null until prepare has run.
 */
package com.pelvilix.frameworktb.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelvilix.frameworktb.MDVRLibrary;

/**
 * Holds the strategy of one mode. prepare makes it and switches it on for the activity; where the
 * device can't run it, the callback is told the mode instead, on the main thread once the screen
 * that builds the library has been created.
 */
public abstract class ModeManager<T extends IModeStrategy> {

    private int mMode;
    private T mStrategy;

    public ModeManager(int mode) {
        this.mMode = mode;
    }

    public void prepare(Activity activity, final MDVRLibrary.INotSupportCallback callback) {
        // A new strategy is made on each call and kept even when unsupported; in that case on is
        // never called on it.
        mStrategy = createStrategy(mMode);
        if (mStrategy.isSupport(activity)) {
            mStrategy.on(activity);
        } else if (callback != null) {
            // Posting makes the callback run on the main thread after prepare has already
            // returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotSupport(mMode);
                }
            });
        }
    }

    protected abstract int[] getModes();

    protected abstract T createStrategy(int mode);

    protected T getStrategy() {
        return mStrategy;
    }
}
