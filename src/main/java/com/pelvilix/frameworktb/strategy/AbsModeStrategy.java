/*
 * Gives every IModeStrategy method an empty default, with isSupport answering true.
 * ModeManager.prepare therefore always switches on a subclass that does not override it.
 */
package com.pelvilix.frameworktb.strategy;

import android.app.Activity;
import android.content.Context;

/**
 * A strategy that every device supports and that needs nothing on its lifecycle; subclasses
 * override what they use.
 */
public abstract class AbsModeStrategy implements IModeStrategy {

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
