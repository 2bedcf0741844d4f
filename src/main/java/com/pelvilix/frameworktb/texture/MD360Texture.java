/*
 * Base for textures that hold one texture id, with zero meaning no id. Subclasses create the id
 * and handle update, release and destroy, while this class stores the id and tests ids for
 * emptiness.
 */
package com.pelvilix.frameworktb.texture;

/**
 * Abstract texture
 */

public abstract class MD360Texture {

    private static final String TAG = MD360Texture.class.getSimpleName();
    private static final int TEXTURE_EMPTY = 0;
    private int mTextureId = TEXTURE_EMPTY;

    /**
     * Creates the texture id and keeps it unless it is empty.
     */
    public void create() {
        int id = createTextureId();
        // A zero result from createTextureId leaves any earlier id in place rather than clearing
        // it.
        if (id != TEXTURE_EMPTY) {
            mTextureId = id;
        }
    }

    public abstract boolean updateTexture();

    public abstract void release();

    public abstract void destroy();

    protected abstract int createTextureId();

    protected final boolean isEmpty(int textureId) {
        return textureId == TEXTURE_EMPTY;
    }

    protected int getCurrentTextureId() {
        return mTextureId;
    }
}
