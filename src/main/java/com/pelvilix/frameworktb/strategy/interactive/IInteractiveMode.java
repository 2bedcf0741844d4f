/*
 * Declares how an interactive mode takes drag deltas and reacts to pause and resume.
 */
package com.pelvilix.frameworktb.strategy.interactive;

import android.content.Context;

public interface IInteractiveMode {

    boolean handleDrag(int dx, int dy);


    void onPause(Context context);

    void onResume(Context context);
}
