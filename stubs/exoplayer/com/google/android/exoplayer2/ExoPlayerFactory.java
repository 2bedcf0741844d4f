/*
 * STAND-IN for ExoPlayer (com.google.android.exoplayer2), which no registry here serves: the real
 * API's names with only what the app calls. It decodes nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Ignores both the context and the track selector. The library builds a player that uses
        // them to render and to choose tracks.
        return new SimpleExoPlayer();
    }
}
