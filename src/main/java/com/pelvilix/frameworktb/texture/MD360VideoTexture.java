/*
 * Wraps a new texture name in a SurfaceTexture and a Surface for the player. updateTexture latches
 * the newest frame, and release frees both wrappers.
 */
package com.pelvilix.frameworktb.texture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.pelvilix.frameworktb.MDVRLibrary;

/**
 * A texture that the player draws into: its SurfaceTexture's Surface goes to the callback when it
 * is created, and each frame takes the player's latest image.
 */
public class MD360VideoTexture extends MD360Texture {

    private final MDVRLibrary.IOnSurfaceReadyCallback mOnSurfaceReadyCallback;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public MD360VideoTexture(MDVRLibrary.IOnSurfaceReadyCallback onSurfaceReadyCallback) {
        this.mOnSurfaceReadyCallback = onSurfaceReadyCallback;
    }

    @Override
    protected int createTextureId() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mSurfaceTexture = new SurfaceTexture(ids[0]);
        mSurface = new Surface(mSurfaceTexture);
        // The callback runs synchronously, so it receives the Surface before the id is returned.
        mOnSurfaceReadyCallback.onSurfaceReady(mSurface);
        return ids[0];
    }

    @Override
    public boolean updateTexture() {
        // False before createTextureId and after release, when there is no frame to take.
        if (mSurfaceTexture == null) {
            return false;
        }
        mSurfaceTexture.updateTexImage();
        return true;
    }

    @Override
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            // The fields are nulled, so a second release does nothing and updateTexture reports
            // false.
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void destroy() {
        release();
    }
}
