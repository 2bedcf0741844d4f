/*
 * Wraps one ExoPlayer instance that is created in the constructor and kept until onDestroy
 * releases it. openRemoteFile prepares a progressive media source and asks the player to start as
 * soon as it is ready. pause and resume keep the play-when-ready flag in mWasPlaying. onStop
 * clears the flag without recording it. After release the player can no longer be used.
 */
package com.pelvilix.player.common;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Plays one video file or URL with ExoPlayer. A pause remembers whether the video was playing, so
 * resume starts it again only then.
 */
public class MediaPlayerWrapper {

    private final Context mContext;
    private final SimpleExoPlayer mPlayer;
    /**
     * Written only by pause and read only by resume; it starts false, so a resume before any pause
     * does nothing.
     */
    private boolean mWasPlaying;

    public MediaPlayerWrapper(Context context) {
        mContext = context;
        mPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
    }

    /**
     * Opens a URL or a local path and plays it as soon as it is ready.
     */
    public void openRemoteFile(String url) {
        // The string given to DefaultDataSourceFactory is the user agent sent with HTTP requests;
        // Uri.parse takes both URLs and file paths.
        mPlayer.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(mContext, "pelvilix"))
                .createMediaSource(Uri.parse(url)));
        mPlayer.setPlayWhenReady(true);
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void play() {
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        // Read before the flag is cleared. A pause while playing stores true, and a pause while
        // already paused stores false, so resume does nothing afterwards; two pauses in a row also
        // end with false.
        mWasPlaying = mPlayer.getPlayWhenReady();
        mPlayer.setPlayWhenReady(false);
    }

    public void resume() {
        if (mWasPlaying) {
            play();
        }
    }

    public void onStop() {
        // Leaves mWasPlaying untouched, so a resume after onStop follows whatever the last pause
        // recorded.
        mPlayer.setPlayWhenReady(false);
    }

    public void onDestroy() {
        mPlayer.release();
    }
}
