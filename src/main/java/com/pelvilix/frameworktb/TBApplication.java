/*
 * Holds process-wide static state (builder, session, application type, location) and turns the
 * viewer's forward direction into gaze samples. addPointOfRayTracing casts a ray from the fixed
 * camera point onto a sphere around it and reports the rounded hit to the builder's ray-tracer
 * callback. While the video plays, it also packs the hit, frustum, camera detail, player modes and
 * playback progress into a TBSessionPoints record for the data collection. init must store the
 * builder before any ray is added, because the callback and the player position are both read from
 * it.
 */
package com.pelvilix.frameworktb;

import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvilix.frameworktb.common.TBApplicationType;
import com.pelvilix.frameworktb.model.TBCameraDetail;
import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.model.TBFrustum;
import com.pelvilix.frameworktb.model.TBLocation;
import com.pelvilix.frameworktb.model.TBPlayer;
import com.pelvilix.frameworktb.model.TBSessionPoints;
import com.pelvilix.frameworktb.model.response.Session;
import com.pelvilix.frameworktb.raytracer.Point;
import com.pelvilix.frameworktb.raytracer.Ray;
import com.pelvilix.frameworktb.raytracer.RayHit;
import com.pelvilix.frameworktb.raytracer.Vector;
import com.pelvilix.frameworktb.raytracer.shapes.Sphere;

import java.util.Date;
import java.util.Locale;

public abstract class TBApplication {

    private static final String TAG = MDVRLibrary.class.getSimpleName();

    private static MDVRLibrary.Builder mBuilder;
    private static TBApplicationType applicationType;

    private static TBCoordinates mHitCoordinates;
    private static double mConstMultiply = 57.2958;

    private static Session session;

    /**
     * Camera position used for every sample; it matches the ray origin (0, 2, 0) in
     * addPointOfRayTracing.
     */
    private static TBCoordinates mCameraCoordinates = new TBCoordinates(0.0, 2.0, 0.0);

    private static TBLocation mTBLocation;

    /**
     * Although this is an instance method, it writes static state, so a call through any instance
     * sets the builder for all the static methods.
     */
    public void init(MDVRLibrary.Builder builder) {
        TBApplication.mBuilder = builder;
    }

    public static void setTBLocation(TBLocation mLocation) {
        mTBLocation = mLocation;
    }

    public static TBLocation getLocation() {
        return mTBLocation;
    }

    /**
     * The sphere is centred on the ray's own origin, so the hit returned by intersect lies on a
     * sphere of radius sphereSize around the viewer, in the direction of vec.
     */
    public static RayHit rayCasting(TBCoordinates vec, Point p, double sphereSize) {
        Ray mRay = new Ray(p, new Vector(vec.getX(), vec.getY(), vec.getZ()));
        Sphere mSphere = new Sphere(p, sphereSize);
        return mSphere.intersect(mRay);
    }

    public static void addPointOfRayTracing(final TBCoordinates forwardVec, TBFrustum tbFrustum, @Nullable TBCoordinates angles, TBCameraDetail tbCameraDetail) {
        Point p = new Point(0.00, 2, 0.00);
        RayHit mRayHit = rayCasting(forwardVec, p, 0.6);
        // setDecimals rounds this same object in place. When a callback exists, the cartesian
        // values stored below are therefore rounded too; otherwise they keep full precision.
        mHitCoordinates = new TBCoordinates(mRayHit.point.x, mRayHit.point.y, mRayHit.point.z);
        if (mBuilder.rayTracerCallback != null)
            mBuilder.rayTracerCallback.onRayHit(setDecimals(mHitCoordinates), null, null);
        if (!MDVRLibrary.getTbVideoAsset().isPaused()) {
            // 102: stereo display mode, 1: motion interactive mode
            boolean mIsStereo = MDVRLibrary.getDisplayMode() == 102;
            boolean mIsGyroscope = MDVRLibrary.getInteractiveMode() == 1;

            final float mCurrentTime = mBuilder.simpleExoPlayer.getCurrentPosition();
            final float mDuration = mBuilder.simpleExoPlayer.getDuration();

            // Progress in thousandths of the duration: a position of 30000 ms in 120000 ms gives
            // 250. A non-positive duration yields 0 instead of dividing by it.
            float mediaDate = mDuration > 0 ? mCurrentTime * 1000 / mDuration : 0;

            TBSessionPoints tbSessionPoints = new TBSessionPoints();
            tbSessionPoints.setFrustum(tbFrustum);
            tbSessionPoints.setMediaDate(mediaDate);
            tbCameraDetail.setPosition(mCameraCoordinates);
            tbSessionPoints.setCameraDetail(tbCameraDetail);
            tbSessionPoints.setPlayer(new TBPlayer(mIsStereo, mIsGyroscope, false, mIsGyroscope));
            tbSessionPoints.setCamera(mCameraCoordinates);
            tbSessionPoints.setCartesian(mHitCoordinates);
            tbSessionPoints.setDate(new Date().toString());
            tbSessionPoints.setStereo(mIsStereo);
            tbSessionPoints.setGyroscope(mIsGyroscope);
            Log.d("cartesian", mHitCoordinates.getX() + " " + mHitCoordinates.getY() + " " + mHitCoordinates.getZ());
            MDVRLibrary.getTbDataCollection().addSessionWithBehaviorData(tbSessionPoints);
        }
    }

    /**
     * Changes and returns the argument itself, not a copy.
     */
    private static TBCoordinates setDecimals(TBCoordinates mCoordinates) {
        mCoordinates.setX(parseDecimal(2, mCoordinates.getX()));
        mCoordinates.setY(parseDecimal(2, mCoordinates.getY()));
        mCoordinates.setZ(parseDecimal(2, mCoordinates.getZ()));
        return mCoordinates;
    }

    /**
     * Locale.US keeps a dot as the decimal separator so that parseDouble can read the string back;
     * with 2 decimals, 0.456 becomes "0.46" and then 0.46.
     */
    public static double parseDecimal(int numberOfDecimalsToDisplay, double number) {
        return Double.parseDouble(String.format(Locale.US, "%." + numberOfDecimalsToDisplay + "f", number));
    }

    public static Session getSession() {
        return session;
    }

    public static void setSession(Session session) {
        TBApplication.session = session;
    }

    public static TBApplicationType getAppType() {
        return applicationType;
    }

    public static void setApplicationType(TBApplicationType type) {
        applicationType = type;
    }

}
