/*
 * Subclasses fill the three protected arrays in executeLoad, and the changed flag lets another
 * thread learn that a new mesh exists.
 */
package com.pelvilix.frameworktb.objects;

import android.content.Context;

/**
 * A mesh: vertices (x, y, z), texture coordinates (u, v) and the indices of its triangles.
 * markChanged tells the renderer that a new mesh is ready.
 */
public abstract class MDAbsObject3D {

    protected float[] mVertices;
    protected float[] mTexCoordinates;
    protected short[] mIndices;
    /**
     * Volatile, so a true written by the loading thread is seen by the thread that polls
     * isChanged.
     */
    private volatile boolean mChanged;

    protected abstract void executeLoad(Context context);

    public void markChanged() {
        mChanged = true;
    }

    public boolean isChanged() {
        return mChanged;
    }

    public float[] getVertices() {
        return mVertices;
    }
}
