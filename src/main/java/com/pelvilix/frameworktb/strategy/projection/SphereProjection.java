package com.pelvilix.frameworktb.strategy.projection;

import android.app.Activity;
import android.content.Context;

import com.pelvilix.frameworktb.objects.MDAbsObject3D;
import com.pelvilix.frameworktb.objects.MDObject3DHelper;
import com.pelvilix.frameworktb.objects.MDSphere3D;
import com.pelvilix.frameworktb.strategy.IModeStrategy;

/**
 * Projects the video on the inside of a sphere; switching it on loads the sphere.
 */
public class SphereProjection implements IModeStrategy {

    private final MDAbsObject3D mObject3D = new MDSphere3D();

    public MDAbsObject3D getObject3D() {
        return mObject3D;
    }

    @Override
    public void on(Activity activity) {
        MDObject3DHelper.loadObj(activity, mObject3D);
    }

    @Override
    public void off(Activity activity) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public boolean isSupport(Activity activity) {
        return true;
    }
}
