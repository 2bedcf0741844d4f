/*
 * Renders one video asset through the VR library and wires the player, its on-screen controller
 * and a tap gesture around a shared isPlaying flag. onCreate prefers the asset's local path over
 * its URL, opens it in the inherited media player wrapper, and registers a player listener that
 * turns buffering, ready and ended states into isPlaying values and a progress indicator. The
 * controller reads isPlaying through a control adapter whose start and pause also record the
 * paused state on the asset. Each tap on the surface shows or hides controller and toolbar
 * together by flipping isVisible. Pause, resume, stop and destroy are forwarded to the wrapper,
 * and onDestroy also detaches the listener.
 */
package com.pelvilix.player.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.pelvilix.frameworktb.MDVRLibrary;
import com.pelvilix.frameworktb.common.TBApplicationType;
import com.pelvilix.frameworktb.common.TBVideoControllerView;
import com.pelvilix.frameworktb.jobs.TBQueue;
import com.pelvilix.frameworktb.strategy.TBOperationList;
import com.pelvilix.player.R;
import com.pelvilix.player.common.UITools;

public class PlayerActivity extends TB360PlayerActivity {

    @BindView(R.id.player_main_relative)
    RelativeLayout mRelativeLayout;

    /**
     * Re-created in onCreate, onPause and onResume, each time from this activity.
     */
    UITools mTools;

    /**
     * Held in a field only so that onDestroy can remove this exact listener instance from the
     * player.
     */
    private Player.EventListener eventListener;
    /**
     * Flag that defines if the Overlay with its views is visible
     */
    private boolean isVisible = false;
    /**
     * Flag to know if the video is playing
     */
    private boolean isPlaying = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the asset check because the no-data branch needs it for its toast.
        mTools = UITools.init(this);

        // When there is no asset the activity shows a toast, finishes and returns, so the rest of
        // onCreate does not run.
        if (tbVideoAsset != null) {
            Uri uri;
            // A local path, when the asset has one, wins over the URL, so a downloaded copy is
            // played instead of the remote one.
            if (tbVideoAsset.getLocalPath() != null) {
                uri = Uri.parse(tbVideoAsset.getLocalPath());
            } else {
                uri = Uri.parse(tbVideoAsset.getUrl());
            }
            mMediaPlayerWrapper.openRemoteFile(uri.toString());
        } else {
            mTools.showToast("NO DATA PROCESS");
            finish();
            return;
        }

        // The listener is stored in the field in the same expression that registers it, so the
        // instance removed later is this one.
        mMediaPlayerWrapper.getPlayer().addListener(eventListener = new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("addListener", "2");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE: {
                        Log.d("Hola", "Idle");
                        break;
                    }

                    // Buffering clears isPlaying, so the controller reports not playing until a
                    // READY state arrives with playWhenReady true.
                    case Player.STATE_BUFFERING: {
                        Log.d("Hola", "Buffering");
                        showProgressBar();
                        isPlaying = false;

                        break;
                    }
                    case Player.STATE_READY: {

                        Log.d("Hola", "Ready");
                        cancelBusy();
                        // READY with playWhenReady false leaves isPlaying unchanged, for example
                        // still false after a buffering phase.
                        if (playWhenReady) {
                            isPlaying = true;
                        }
                        break;
                    }
                    case Player.STATE_ENDED: {
                        Log.d("Hola", "Ended");
                        isPlaying = false;
                        break;
                    }
                    default: {
                        Log.d("Hola", "Unknown");
                        break;
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });

        // run() is called directly, so this runs right away on the calling thread; only the queued
        // update job goes through the job manager's background path.
        new Runnable() {
            @Override
            public void run() {
                MDVRLibrary.getJobManager().addJobInBackground(new TBQueue(TBOperationList.UPDATE_VIDEO_OPERATION));
            }
        }.run();
        // The asset is non-null here, because the null case returned earlier.
        tbVideoAsset.setPaused(false);

        if (mMediaPlayerWrapper != null) {
            // Adapter through which the controller drives playback; start and pause keep isPlaying
            // and the asset's paused flag in step with the wrapper.
            mController.setMediaPlayer(new TBVideoControllerView.MediaPlayerControl() {
                @Override
                public void start() {
                    isPlaying = true;
                    tbVideoAsset.setPaused(false);
                    mMediaPlayerWrapper.play();
                }

                @Override
                public void pause() {
                    tbVideoAsset.setPaused(true);
                    isPlaying = false;
                    mMediaPlayerWrapper.pause();
                }

                @Override
                public int getDuration() {
                    // Player times are long milliseconds, narrowed to int for the controller;
                    // getCurrentPosition and seekTo use the same unit.
                    return (int) mMediaPlayerWrapper.getPlayer().getDuration();
                }

                @Override
                public int getCurrentPosition() {
                    return (int) mMediaPlayerWrapper.getPlayer().getCurrentPosition();
                }

                @Override
                public void seekTo(int i) {
                    mMediaPlayerWrapper.getPlayer().seekTo(i);
                }

                @Override
                public boolean isPlaying() {
                    // The controller gets the isPlaying flag set by the listener and by start and
                    // pause, not a value queried from the player.
                    Log.d("Hola", "" + isPlaying);
                    return isPlaying;
                }

                @Override
                public int getBufferPercentage() {
                    // No buffer progress is reported; the controller always gets 0.
                    return 0;
                }

                @Override
                public boolean canPause() {
                    return true;
                }

                @Override
                public boolean canSeekBackward() {
                    return true;
                }

                @Override
                public boolean canSeekForward() {
                    return true;
                }

                @Override
                public boolean isFullScreen() {
                    return false;
                }

                @Override
                public void toggleFullScreen() {

                }
            });

            // An empty layout pinned to the bottom of the main layout serves as anchor, so the
            // controller is placed at the bottom edge.
            RelativeLayout relativeLayout = new RelativeLayout(getBaseContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRelativeLayout.addView(relativeLayout, params);

            mController.setAnchorView(relativeLayout);
        }
    }


    /**
     * The projection mode is 209 when the asset URL contains "m3u8" and 201 otherwise, and 201
     * also when there is no asset; a URL ending in ".m3u8" gives 209.
     */
    @Override
    protected MDVRLibrary createVRLibrary() {

        // Mode values are the library's numeric display, interaction and projection modes
        return MDVRLibrary.with(this)
                .displayMode(101)
                .appType(TBApplicationType.STANDALONE)
                .interactiveMode(1)
                .packageName(getPackageName())
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {

                        // Playback frames go to the surface the library creates for the view.
                        mMediaPlayerWrapper.getPlayer().setVideoSurface(surface);
                    }
                })
                .player(mMediaPlayerWrapper.getPlayer())
                .projectionMode(tbVideoAsset != null && tbVideoAsset.getUrl().contains("m3u8") ? 209 : 201)
                .motionDelay(1)
                .videoAsset(tbVideoAsset)
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Mode 1 is the value passed to interactiveMode above; only then is the
                        // gyroscope alert shown, posted through runOnUiThread so it runs on the UI
                        // thread.
                        if (mode == 1) {
                            PlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UITools.makeAlertMessage(getString(R.string.this_phone_does_not_have_gyroscope));
                                }
                            });
                        }
                    }
                })
                .gesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        // isVisible holds the state before this tap and is flipped only after
                        // acting on it, so taps alternate hide and show; the navigation bar is
                        // hidden on every tap.
                        if (isVisible) {
                            mController.hide();
                            mToolbar.setVisibility(View.GONE);
                        } else {
                            mController.show();
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        hideNavBar();
                        isVisible = !isVisible;
                    }
                })
                .build(R.id.surface_view);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the listener before the wrapper's own teardown stops state callbacks from
        // reaching this finished activity.
        mMediaPlayerWrapper.getPlayer().removeListener(eventListener);
        mMediaPlayerWrapper.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity and still passes the item on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();

        mMediaPlayerWrapper.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mTools = UITools.init(this);
        // Playback is paused whenever the activity leaves the foreground and resumed in onResume.
        mMediaPlayerWrapper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTools = UITools.init(this);
        mMediaPlayerWrapper.resume();
    }
}
