/*
 * Manages the interaction mode. It keeps the directors and the motion delay so that createStrategy
 * can build the chosen strategy. It then forwards drags and lifecycle calls to that strategy.
 */
package com.pelvilix.frameworktb.strategy.interactive;

import android.content.Context;

import com.pelvilix.frameworktb.MD360Director;
import com.pelvilix.frameworktb.strategy.ModeManager;

import java.util.List;

public class InteractiveModeManager extends ModeManager<AbsInteractiveStrategy> implements IInteractiveMode {

    public static int[] sModes = new int[]{
            1,
            2
    };

    private final List<MD360Director> mDirectors;
    /**
     * Passed only to MotionStrategy, where it becomes the sensor sampling argument.
     */
    private final int mMotionDelay;

    public InteractiveModeManager(int mode, List<MD360Director> directors, int motionDelay) {
        super(mode);
        this.mDirectors = directors;
        this.mMotionDelay = motionDelay;
    }

    @Override
    protected int[] getModes() {
        return sModes;
    }

    @Override
    protected AbsInteractiveStrategy createStrategy(int mode) {
        // Mode 2 is touch; 1 and any unlisted value get the motion strategy.
        switch (mode) {
            case 2:
                return new TouchStrategy(mDirectors);
            default:
                return new MotionStrategy(mDirectors, mMotionDelay);
        }
    }

    /**
     * Every forwarder needs prepare to have run first, because getStrategy is null until then;
     * handleDrag returns whatever the strategy answers.
     */
    @Override
    public boolean handleDrag(int dx, int dy) {
        return getStrategy().handleDrag(dx, dy);
    }

    @Override
    public void onPause(Context context) {
        getStrategy().onPause(context);
    }

    @Override
    public void onResume(Context context) {
        getStrategy().onResume(context);
    }
}
