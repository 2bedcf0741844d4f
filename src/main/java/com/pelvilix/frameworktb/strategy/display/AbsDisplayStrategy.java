package com.pelvilix.frameworktb.strategy.display;

import android.app.Activity;
import android.content.Context;

import com.pelvilix.frameworktb.strategy.IModeStrategy;

/**
 * A display mode: how many eyes the screen shows. Every device supports it.
 */
public abstract class AbsDisplayStrategy implements IModeStrategy {

    public abstract int getVisibleSize();

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void on(Activity activity) {
    }

    @Override
    public void off(Activity activity) {
    }

    @Override
    public boolean isSupport(Activity activity) {
        return true;
    }
}
