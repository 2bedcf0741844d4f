/*
 * STAND-IN for ExoPlayer (com.google.android.exoplayer2), which no registry here serves: the real
 * API's names with only what the app calls. It decodes nothing.
 */
package com.google.android.exoplayer2;

import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the prepared source, playWhenReady, the position and the state, and reports state changes
 * to its listeners. Preparing goes through buffering to ready at once; the position moves only by
 * seekTo and the duration stays unknown (0).
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource source;
    private boolean playWhenReady;
    private long position;
    private int state = STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        position = 0;
        setState(STATE_BUFFERING);
        // Both changes reach listeners before prepare returns. The library prepares asynchronously
        // and reports buffering and ready later, on the application thread.
        setState(STATE_READY);
    }

    /**
     * The tests read the prepared source through this method; it is not part of the library's
     * SimpleExoPlayer.
     */
    public MediaSource getMediaSource() {
        return source;
    }

    /**
     * Nothing is decoded, so nothing is drawn on the surface.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            // Reports the unchanged state again, now with the new flag, so listeners hear about
            // every pause and resume.
            setState(state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // Tells listeners nothing, whereas a seek in the library reports a position discontinuity.
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        // The library reports an unknown duration as C.TIME_UNSET, not 0.
        return 0;
    }

    public void release() {
        // Listeners are dropped without being told of the return to idle.
        listeners.clear();
        source = null;
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
