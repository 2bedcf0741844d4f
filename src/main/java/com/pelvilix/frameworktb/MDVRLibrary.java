/*
 * Builds and wires one 360° view from its Builder settings. The constructor runs in a fixed order:
 * 1) framework init and app type; 2) the static settings; 3) the display mode, whose visible size
 * sets how many directors are made; 4) the interactive and projection modes; 5) the texture; 6)
 * the GLSurfaceView with renderer and touch; 7) the shared job manager; 8) the last location; 9) a
 * new data collection. The static fields, read through static getters, hold the settings of the
 * latest instance, so building another library replaces them. The owning activity must forward
 * onResume, onPause and onDestroy.
 */
package com.pelvilix.frameworktb;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pelvilix.frameworktb.common.TBApplicationType;
import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.model.TBLocation;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.session.TBDataCollection;
import com.pelvilix.frameworktb.strategy.display.DisplayModeManager;
import com.pelvilix.frameworktb.strategy.interactive.InteractiveModeManager;
import com.pelvilix.frameworktb.strategy.projection.ProjectionModeManager;
import com.pelvilix.frameworktb.texture.MD360BitmapTexture;
import com.pelvilix.frameworktb.texture.MD360Texture;
import com.pelvilix.frameworktb.texture.MD360VideoTexture;

import java.util.ArrayList;
import java.util.List;

/**
 * The 360° view of one screen: built with with(activity)...build(glSurfaceViewId), it joins the
 * modes, the directors, the texture and the renderer on the GLSurfaceView, the touch handling and
 * the viewing session.
 */
public class MDVRLibrary extends TBApplication {

    private static final String TAG = MDVRLibrary.class.getSimpleName();

    private static TBVideoAsset sTbVideoAsset;
    private static int sDisplayMode;
    private static int sInteractiveMode;
    private static String sPackageName;
    /**
     * Created once per process and kept; later builds reuse it.
     */
    private static JobManager sJobManager;
    /**
     * Replaced on every build; onDestroy acts on whichever collection is current at that time.
     */
    private static TBDataCollection sTbDataCollection;

    /**
     * One director per visible display slot. The same list object goes to the interactive manager
     * and the renderer, so drags and pinches applied here reach the traced view.
     */
    private final List<MD360Director> mDirectors = new ArrayList<>();
    private final InteractiveModeManager mInteractiveModeManager;
    private final MD360Texture mTexture;
    private final GLSurfaceView mGLSurfaceView;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface IRayTracerCallback {
        void onRayHit(TBCoordinates hit, TBCoordinates position, TBCoordinates spread);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    private MDVRLibrary(final Builder builder, int glSurfaceViewId) {
        init(builder);
        setApplicationType(builder.appType);
        Activity activity = builder.activity;
        sTbVideoAsset = builder.videoAsset;
        sDisplayMode = builder.displayMode;
        sInteractiveMode = builder.interactiveMode;
        sPackageName = builder.packageName;

        DisplayModeManager displayModeManager = new DisplayModeManager(builder.displayMode);
        // prepare is called before the loop reads getVisibleSize, and the not-supported callback
        // is passed along.
        displayModeManager.prepare(activity, builder.notSupportCallback);
        for (int i = 0; i < displayModeManager.getVisibleSize(); i++) {
            mDirectors.add(builder.directorFactory.createDirector(i));
        }
        // Built after the loop so the manager receives the already filled list of directors.
        mInteractiveModeManager = new InteractiveModeManager(builder.interactiveMode, mDirectors, builder.motionDelay);
        mInteractiveModeManager.prepare(activity, builder.notSupportCallback);
        new ProjectionModeManager(builder.projectionMode).prepare(activity, builder.notSupportCallback);

        // A bitmap provider wins when both asBitmap and asVideo were called; with neither, a video
        // texture is made with a null callback.
        if (builder.bitmapProvider != null) {
            mTexture = new MD360BitmapTexture(builder.bitmapProvider);
        } else {
            mTexture = new MD360VideoTexture(builder.surfaceReadyCallback);
        }
        mGLSurfaceView = activity.findViewById(glSurfaceViewId);
        // GLSurfaceView requires the client version before setRenderer, and setRenderer may be
        // called only once per view.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(new MD360Renderer(mTexture, mDirectors));
        initTouch(activity, builder);

        // Built from the application context, so the shared manager does not keep the activity
        // alive.
        if (sJobManager == null) {
            sJobManager = new JobManager(new Configuration.Builder(activity.getApplicationContext()).build());
        }
        // The location is looked up only when MDSettings allows it; a null result is passed on as
        // is.
        if (MDSettings.isLocationEnabled(activity)) {
            setTBLocation(getLastKnownLocation(activity));
        }
        sTbDataCollection = new TBDataCollection();
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * A tap goes to the gesture listener, a drag to the interactive mode and, when enabled, a
     * pinch zooms every director.
     */
    private void initTouch(Activity activity, final Builder builder) {
        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (builder.gestureListener != null) {
                    builder.gestureListener.onClick(e);
                }
                // Returning true consumes the tap even when no listener is set.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the pixels since the previous scroll event, truncated to
                // int, so a move of 0.7 becomes 0 and is dropped.
                return mInteractiveModeManager.handleDrag((int) distanceX, (int) distanceY);
            }
        });
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                for (MD360Director director : mDirectors) {
                    // getScaleFactor is the change since the previous scale event, so multiplying
                    // it into each director's zoom sums the whole pinch, and all eyes zoom alike.
                    director.zoom(detector.getScaleFactor());
                }
                return true;
            }
        });
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees each event first. The gesture detector still sees every
                // event, including those of a pinch, so a pinch can also produce drags.
                if (builder.pinchEnabled) {
                    scaleGestureDetector.onTouchEvent(event);
                }
                gestureDetector.onTouchEvent(event);
                // Returning true keeps this view receiving the rest of the touch stream.
                return true;
            }
        });
    }

    /**
     * The first last known location of the enabled providers; null when there is none.
     */
    private static TBLocation getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers, and the first one with a cached fix
            // wins. Without location permission a SecurityException is thrown, logged, and the
            // method falls through to null.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return new TBLocation(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No location permission", e);
        }
        return null;
    }

    /**
     * The sphere maps a texture of any size, so the size is only logged.
     */
    public void onTextureResize(float width, float height) {
        Log.d(TAG, "Texture size " + width + "x" + height);
    }

    public void onResume(Context context) {
        // GLSurfaceView needs onResume and onPause forwarded from the activity so its render
        // thread pauses and resumes with it.
        mInteractiveModeManager.onResume(context);
        mGLSurfaceView.onResume();
    }

    public void onPause(Context context) {
        mInteractiveModeManager.onPause(context);
        mGLSurfaceView.onPause();
    }

    /**
     * Stops the session's loops and frees the texture.
     */
    public void onDestroy() {
        // Stops the session's loops before the texture is freed.
        sTbDataCollection.cancelTimerPostBehavior();
        sTbDataCollection.cancelThreadVideoOperation();
        mTexture.destroy();
    }

    public static TBVideoAsset getTbVideoAsset() {
        return sTbVideoAsset;
    }

    public static int getDisplayMode() {
        return sDisplayMode;
    }

    public static int getInteractiveMode() {
        return sInteractiveMode;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static JobManager getJobManager() {
        return sJobManager;
    }

    public static TBDataCollection getTbDataCollection() {
        return sTbDataCollection;
    }

    public static class Builder {
        private final Activity activity;
        /**
         * These defaults apply when the matching setters are not called.
         */
        private int displayMode = 101;
        private int interactiveMode = 1;
        private int projectionMode = 201;
        /**
         * Passed to the interactive mode manager as its sensor rate.
         */
        private int motionDelay = SensorManager.SENSOR_DELAY_GAME;
        /**
         * Null unless appType is called; it goes to setApplicationType as is.
         */
        private TBApplicationType appType;
        private String packageName;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private IBitmapProvider bitmapProvider;
        SimpleExoPlayer simpleExoPlayer;
        IRayTracerCallback rayTracerCallback;
        private TBVideoAsset videoAsset;
        private boolean pinchEnabled;
        /**
         * Used unless directorFactory replaces it; createDirector receives the indices 0, 1, … for
         * each visible slot.
         */
        private MD360DirectorFactory directorFactory = new MD360DirectorFactory.DefaultImpl();
        private INotSupportCallback notSupportCallback;
        private IGestureListener gestureListener;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder appType(TBApplicationType appType) {
            this.appType = appType;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback surfaceReadyCallback) {
            this.surfaceReadyCallback = surfaceReadyCallback;
            return this;
        }

        public Builder asBitmap(IBitmapProvider bitmapProvider) {
            this.bitmapProvider = bitmapProvider;
            return this;
        }

        public Builder player(SimpleExoPlayer simpleExoPlayer) {
            this.simpleExoPlayer = simpleExoPlayer;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder motionDelay(int motionDelay) {
            this.motionDelay = motionDelay;
            return this;
        }

        public Builder videoAsset(TBVideoAsset videoAsset) {
            this.videoAsset = videoAsset;
            return this;
        }

        public Builder pinchEnabled(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory directorFactory) {
            this.directorFactory = directorFactory;
            return this;
        }

        public Builder rayTracer(IRayTracerCallback rayTracerCallback) {
            this.rayTracerCallback = rayTracerCallback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback notSupportCallback) {
            this.notSupportCallback = notSupportCallback;
            return this;
        }

        public Builder gesture(IGestureListener gestureListener) {
            this.gestureListener = gestureListener;
            return this;
        }

        /**
         * All setup, including the renderer and touch listener, happens in this call. The
         * activity's content must already hold glSurfaceViewId, or findViewById returns null and
         * the setup fails.
         */
        public MDVRLibrary build(int glSurfaceViewId) {
            return new MDVRLibrary(this, glSurfaceViewId);
        }
    }
}
