/*
 * Collects a viewing session's data and sends it to the backend, but only sets up its work for the
 * standalone app type. The constructor clears any library session and queues a START_SESSION job.
 * startSession then builds a device and audience body on a single-thread executor and posts it. A
 * successful response stores the session, queues SESSION_CONFIGURATION and starts a handler loop
 * that queues POST_BEHAVIOR jobs carrying snapshots of the buffered points. postBehavior sends
 * those and trims the buffer, while updateVideoOperation polls until a session exists and then
 * reports the video URL. The points list and the library session are the state these paths share.
 */
package com.pelvilix.frameworktb.session;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.pelvilix.frameworktb.MDVRLibrary;
import com.pelvilix.frameworktb.common.TBApplicationType;
import com.pelvilix.frameworktb.jobs.TBQueue;
import com.pelvilix.frameworktb.model.TBAudience;
import com.pelvilix.frameworktb.model.TBDevice;
import com.pelvilix.frameworktb.model.TBLocation;
import com.pelvilix.frameworktb.model.TBSessionPoints;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.model.request.TBSimpleBody;
import com.pelvilix.frameworktb.model.request.URLReported;
import com.pelvilix.frameworktb.model.response.Session;
import com.pelvilix.frameworktb.services.TBServices;
import com.pelvilix.frameworktb.strategy.TBAudienceId;
import com.pelvilix.frameworktb.strategy.TBOperationList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TBDataCollection implements Serializable {

    private static final String TAG = TBDataCollection.class.getSimpleName();
    /**
     * Handle of the pending URL-report poll; null when no poll is scheduled, which
     * cancelThreadVideoOperation relies on.
     */
    private Timer mTimerUpdateVideoOperation;
    /**
     * Interval in milliseconds, used both by the batch loop's re-post delay and by the URL poll's
     * period.
     */
    private long periodic = 2000;
    private int count = 1;
    /**
     * Buffer of behavior points in arrival order; every read and write synchronizes on the list
     * itself, not on this object.
     */
    private List<TBSessionPoints> points = new ArrayList<>();
    /**
     * Set once the batch loop has started and never reset, so later session responses do not start
     * a second loop and cancelTimerPostBehavior knows there is a callback to remove.
     */
    boolean isRun = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on a thread that has one, and later batches run on that looper.
     */
    Handler mHandler = new Handler();
    /**
     * Last configuration built from the device location by sessionConfigurationUpdated.
     */
    private TBSessionConfiguration sessionConfiguration;
    /**
     * Created only in the standalone case; its single thread runs the request-building tasks one
     * at a time in submission order.
     */
    private ExecutorService mExecutorService;

    public TBDataCollection() {
        synchronized (this) {
            // startSession proceeds only while the library session is null, so clearing it before
            // queuing the job lets a fresh session be requested.
            if (MDVRLibrary.getAppType().equals(TBApplicationType.STANDALONE)) {
                mExecutorService = Executors.newSingleThreadExecutor();
                MDVRLibrary.setSession(null);
                MDVRLibrary.getJobManager().addJobInBackground(new TBQueue(TBOperationList.START_SESSION));
            }
        }
    }

    /**
     * Batch loop. It snapshots the buffer, under the same lock as the adds, so the queued job is
     * unaffected by later add or remove calls, then re-posts itself every periodic ms (2000 ms
     * means one batch every 2 s).
     */
    Runnable mHandlerTask = new Runnable() {
        public void run() {
            Collection<TBSessionPoints> tmpPoints = new ArrayList<>();
            synchronized (points) {
                tmpPoints.addAll(points);
            }
            // A job is queued even when the snapshot is empty; postBehavior then does nothing
            // because it checks that the live buffer is non-empty.
            MDVRLibrary.getJobManager().addJobInBackground(new TBQueue(TBOperationList.POST_BEHAVIOR, tmpPoints));
            mHandler.postDelayed(mHandlerTask, periodic);
        }
    };

    /**
     * Removes the pending batch callback. Because isRun stays true, startSession's callback will
     * not restart the loop afterwards.
     */
    public void cancelTimerPostBehavior() {
        if (isRun) {
            mHandler.removeCallbacks(mHandlerTask);
        }
    }

    /**
     * Does nothing if a session already exists. It also does nothing if no video asset is set when
     * the executor task runs, since the body needs the asset's id as its content id.
     */
    public synchronized void startSession() {
        if (MDVRLibrary.getSession() == null) {
            mExecutorService.execute(new Runnable() {
                public void run() {
                    TBVideoAsset tbVideoAsset = MDVRLibrary.getTbVideoAsset();
                    if (tbVideoAsset != null) {
                        TBSimpleBody body = new TBSimpleBody();
                        body.setContentId(tbVideoAsset.getId());
                        TBDevice device = new TBDevice();
                        device.setAudience(new TBAudience(TBAudienceId.getUserId(), MDVRLibrary.getPackageName(), TBAudienceId.getInstallDate()));
                        device.setModel(device.getManufacturer());
                        device.setOs("Android");
                        device.setVendorId(Build.MANUFACTURER);
                        device.setVersion(Build.VERSION.RELEASE);
                        body.setDevice(device);
                        // The call is enqueued asynchronously, so this executor task returns at
                        // once and the result arrives in the callbacks below.
                        Call<Session> session = TBServices.getTBService().addSession(body);
                        session.enqueue(new Callback<Session>() {
                            @Override
                            public void onResponse(Call<Session> call, Response<Session> response) {
                                if (response.isSuccessful()) {
                                    Session data = response.body();
                                    Log.d("Pelvilix START_SESSION", String.valueOf(data.getId()));
                                    // The session is stored, and its configuration job queued,
                                    // only when the response carries an id.
                                    if (data.getId() != null) {
                                        MDVRLibrary.setSession(data);
                                        MDVRLibrary.getJobManager().addJobInBackground(new TBQueue(TBOperationList.SESSION_CONFIGURATION));
                                    }
                                    // The loop's start does not depend on the id check above; a
                                    // successful response with a video asset set is enough. The
                                    // first batch runs right here on the callback thread, and
                                    // later ones on the handler's looper.
                                    if (MDVRLibrary.getTbVideoAsset() != null && !isRun) {
                                        isRun = true;
                                        mHandlerTask.run();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Session> call, Throwable t) {
                                Log.e(TAG, "Retrofit Error", t);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called both before a new poll is scheduled and from inside the poll itself once a session is
     * found; nulling the field makes a second call a no-op.
     */
    public void cancelThreadVideoOperation() {
        if (mTimerUpdateVideoOperation != null) {
            mTimerUpdateVideoOperation.cancel();
            mTimerUpdateVideoOperation = null;
        }
    }

    /**
     * The session starts after this job has run, so a timer waits for it and then reports the
     * video's URL once.
     */
    public synchronized void updateVideoOperation(final TBVideoAsset video) {
        // Cancelling first means only the most recently passed video is reported; an earlier poll
        // that has not yet found a session is dropped.
        cancelThreadVideoOperation();
        mTimerUpdateVideoOperation = new Timer();
        // With a delay of 0 and period periodic, the first check runs at once and then repeats
        // every 2000 ms until a session appears.
        mTimerUpdateVideoOperation.schedule(new TimerTask() {
            @Override
            public void run() {
                Session session = MDVRLibrary.getSession();
                if (session != null) {
                    // Cancelling before the request is sent keeps later ticks from reporting the
                    // same URL again; the current run still completes.
                    cancelThreadVideoOperation();
                    Call<JsonObject> call = TBServices.getTBService().videoReported(session.getId(), new URLReported(video.getUrl()));
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Log.d(TAG, response.toString());
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.e(TAG, "Retrofit Error", t);
                        }
                    });
                }
            }
        }, 0, periodic);
    }

    /**
     * Sends the job's snapshot, gated on the live buffer. Example: the buffer holds 5 points and
     * the job carries those 5; 2 more arrive during the request; on success the first 5 are
     * cleared, leaving the 2 new ones for the next tick.
     */
    public void postBehavior(final Collection<TBSessionPoints> mListPoint) {
        if (MDVRLibrary.getSession() != null && points.size() > 0) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The session id is read at send time on the executor thread, not when the job
                    // was queued.
                    Call<Void> call = TBServices.getTBService().sendPoints(MDVRLibrary.getSession().getId(), mListPoint);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                Log.d(TAG, response.toString());
                                // A successful send removes the points it carried, the oldest ones
                                // (the job holds copies of them); points added since stay. A failed
                                // send keeps them all for the next tick.
                                synchronized (points) {
                                    points.subList(0, Math.min(mListPoint.size(), points.size())).clear();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e(TAG, "Retrofit Error", t);
                        }

                    });
                }
            });
        }
    }

    /**
     * Points that arrive while there is no session, or for a non-standalone app type, are
     * discarded rather than buffered.
     */
    public void addSessionWithBehaviorData(final TBSessionPoints behavior) {
        if (MDVRLibrary.getSession() != null && MDVRLibrary.getAppType().equals(TBApplicationType.STANDALONE)) {
            synchronized (points) {
                points.add(behavior);
            }
        }
    }

    /**
     * Builds a configuration from the current location and hands it on; if no location is
     * available, nothing is sent. The nested call submits another task to the same single-thread
     * executor, so it runs after this one finishes.
     */
    public synchronized void sessionConfigurationUpdated() {
        if (MDVRLibrary.getAppType().equals(TBApplicationType.STANDALONE) && MDVRLibrary.getSession() != null) {
            mExecutorService.execute(new Runnable() {
                public void run() {
                    TBLocation tbLocation = MDVRLibrary.getLocation();
                    if (tbLocation != null) {
                        sessionConfiguration = new TBSessionConfiguration();
                        sessionConfiguration.setLocation(tbLocation);
                        updateSessionConfiguration(sessionConfiguration);
                    }
                }
            });
        }
    }

    /**
     * Sends the configuration for the current session and only logs the outcome; a null config or
     * missing session sends nothing.
     */
    public synchronized void updateSessionConfiguration(final TBSessionConfiguration config) {
        if (MDVRLibrary.getSession() != null && config != null && MDVRLibrary.getAppType().equals(TBApplicationType.STANDALONE)) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d("Pelvilix CONFIGURATION", MDVRLibrary.getSession().getId());
                    Call<JsonObject> call = TBServices.getTBService().updateSession(MDVRLibrary.getSession().getId(), config);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()) {
                                JsonObject data = response.body();
                                Log.d(TAG, data.toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.e(TAG, "Retrofit Error", t);
                        }
                    });
                }
            });
        }
    }
}
