/*
 * Owns one sphere mesh for its whole life. ModeManager.prepare calls on because isSupport is
 * inherited as true, and on passes the activity and that mesh to MDObject3DHelper.loadObj.
 */
package com.pelvilix.frameworktb.strategy.projection;

import android.app.Activity;

import com.pelvilix.frameworktb.objects.MDAbsObject3D;
import com.pelvilix.frameworktb.objects.MDObject3DHelper;
import com.pelvilix.frameworktb.objects.MDSphere3D;
import com.pelvilix.frameworktb.strategy.AbsModeStrategy;

/**
 * Projects the video on the inside of a sphere; switching it on loads the sphere.
 */
public class SphereProjection extends AbsModeStrategy {

    private final MDAbsObject3D mObject3D = new MDSphere3D();

    public MDAbsObject3D getObject3D() {
        return mObject3D;
    }

    @Override
    public void on(Activity activity) {
        MDObject3DHelper.loadObj(activity, mObject3D);
    }
}
