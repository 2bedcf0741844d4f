/*
 * Wraps one data-collection request as a job for the android-priority-jobqueue library. The
 * operation chosen at construction decides which MDVRLibrary.getTbDataCollection() call onRun
 * makes when the queue runs the job. Both constructors build the same parameters, so every job of
 * this class has MID priority, waits for network, is persisted and belongs to the "operation"
 * group, which the library runs one job at a time.
 */
package com.pelvilix.frameworktb.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.pelvilix.frameworktb.MDVRLibrary;
import com.pelvilix.frameworktb.model.TBSessionPoints;
import com.pelvilix.frameworktb.strategy.TBOperationList;

import java.util.Collection;

/**
 * TBQueue
 * <p>
 * Creates an operation into JobQueue and does the specific work required based on the operation passed when called.
 */
public class TBQueue extends Job {
    private TBOperationList mOperation;
    private Collection<TBSessionPoints> mListSessionPoints;
    private boolean isSessionRequested;

    public TBQueue(TBOperationList operation) {
        // persist() makes the queue keep the job across restarts, so the fields it holds,
        // including the session points, must be serializable.
        super(new Params(Priority.MID).requireNetwork().persist().groupBy("operation"));
        this.mOperation = operation;
    }

    /**
     * Meant for POST_BEHAVIOR, the only case that reads the collection; with the one-argument
     * constructor it stays null.
     */
    public TBQueue(TBOperationList operation, Collection<TBSessionPoints> mListSessionPoints) {
        super(new Params(Priority.MID).requireNetwork().persist().groupBy("operation"));
        this.mOperation = operation;
        this.mListSessionPoints = mListSessionPoints;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // A null operation makes this switch throw NullPointerException, and operations without a
        // case do nothing.
        switch (this.mOperation) {
            case START_SESSION:
                MDVRLibrary.getTbDataCollection().startSession();
                break;
            case POST_BEHAVIOR:
                MDVRLibrary.getTbDataCollection().postBehavior(mListSessionPoints);
                break;
            case UPDATE_VIDEO_OPERATION:
                // When there is no current video asset, the update is skipped and the job still
                // ends normally.
                if (MDVRLibrary.getTbVideoAsset() != null) {
                    MDVRLibrary.getTbDataCollection().updateVideoOperation(MDVRLibrary.getTbVideoAsset());
                }
                break;
            case SESSION_CONFIGURATION:
                MDVRLibrary.getTbDataCollection().sessionConfigurationUpdated();
                break;
        }

    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

}
