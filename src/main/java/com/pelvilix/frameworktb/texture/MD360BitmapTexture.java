/*
 * Moves a bitmap into a GL texture across threads. createTextureId asks the provider for it, and
 * the callback parks the bitmap in an atomic slot. updateTexture later takes it out and uploads it
 * to the bound texture.
 */
package com.pelvilix.frameworktb.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;

import com.pelvilix.frameworktb.MDVRLibrary;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A texture from a bitmap. When created it asks the provider on the main thread; the bitmap that
 * comes back is uploaded on the next frame.
 */
public class MD360BitmapTexture extends MD360Texture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }

    private final MDVRLibrary.IBitmapProvider mBitmapProvider;
    /**
     * Hand-off slot between whichever thread the provider calls back on and the thread calling
     * updateTexture; getAndSet(null) makes each bitmap upload at most once.
     */
    private final AtomicReference<Bitmap> mPending = new AtomicReference<>();
    private boolean mUploaded;

    public MD360BitmapTexture(MDVRLibrary.IBitmapProvider bitmapProvider) {
        this.mBitmapProvider = bitmapProvider;
    }

    @Override
    protected int createTextureId() {
        int[] ids = new int[1];
        // The id is returned at once; the bitmap can only arrive later, because the request is
        // posted to the main looper.
        GLES20.glGenTextures(1, ids, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBitmapProvider.onProvideBitmap(new Callback() {
                    @Override
                    public void texture(Bitmap bitmap) {
                        mPending.set(bitmap);
                    }
                });
            }
        });
        return ids[0];
    }

    /**
     * True once a bitmap has been uploaded.
     */
    @Override
    public boolean updateTexture() {
        Bitmap bitmap = mPending.getAndSet(null);
        if (bitmap != null && !isEmpty(getCurrentTextureId())) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getCurrentTextureId());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            mUploaded = true;
        }
        return mUploaded;
    }

    @Override
    public void release() {
        // Only clears the flag, so updateTexture answers false until another bitmap is uploaded.
        mUploaded = false;
    }

    @Override
    public void destroy() {
        release();
        mPending.set(null);
    }
}
