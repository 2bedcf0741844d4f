/*
 * STAND-IN for ExoPlayer (com.google.android.exoplayer2), which no registry here serves: the real
 * API's names with only what the app calls. It decodes nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
