/*
 * Manages the projection mode. Whatever number it is given, createStrategy builds a
 * SphereProjection. getObject3D answers that projection's mesh and needs prepare to have run
 * first.
 */
package com.pelvilix.frameworktb.strategy.projection;

import com.pelvilix.frameworktb.objects.MDAbsObject3D;
import com.pelvilix.frameworktb.strategy.ModeManager;

public class ProjectionModeManager extends ModeManager<SphereProjection> implements IProjectionMode {

    /**
     * The projection mode numbers that getModes answers.
     */
    public static int[] sModes = new int[]{
            201,
            209
    };

    public ProjectionModeManager(int projectionMode) {
        super(projectionMode);
    }

    @Override
    protected int[] getModes() {
        return sModes;
    }

    /**
     * Every mode is projected on the sphere.
     */
    @Override
    protected SphereProjection createStrategy(int mode) {
        return new SphereProjection();
    }

    @Override
    public MDAbsObject3D getObject3D() {
        return getStrategy().getObject3D();
    }
}
