/*
 * Contract for a mode switched per activity, with lifecycle hooks, on and off actions, and a
 * support check.
 */
package com.pelvilix.frameworktb.strategy;

import android.app.Activity;
import android.content.Context;

public interface IModeStrategy {

    void onResume(Context context);

    void onPause(Context context);

    void on(Activity activity);

    void off(Activity activity);

    boolean isSupport(Activity activity);
}
