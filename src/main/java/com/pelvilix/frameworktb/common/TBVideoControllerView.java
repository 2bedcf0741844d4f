/*
 * Binds a MediaPlayerControl to a small control bar. setMediaPlayer must come before the bar is
 * shown or clicked, since the button, the seek bar and the refresh loop all read mPlayer directly.
 * setAnchorView must come before show, which otherwise does nothing. show adds the bar to its
 * anchor and starts a refresh that posts itself again; hide removes the bar and stops that loop.
 */
package com.pelvilix.frameworktb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvilix.frameworktb.R;

/**
 * The player's controls: a play/pause button, a seek bar and the current and total times. It shows
 * itself inside its anchor view and refreshes every second while shown.
 */
public class TBVideoControllerView extends FrameLayout {

    /**
     * Refresh period in milliseconds.
     */
    private static final int sRefresh = 1000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private Button mPauseButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;
    /**
     * True between show and hide. The refresh posts itself again only while this is true, so hide
     * ends the loop.
     */
    private boolean mShowing;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mShowing) {
                // Posting from inside run makes a loop of one update per second on the view's UI
                // thread.
                postDelayed(this, sRefresh);
            }
        }
    };

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    public TBVideoControllerView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.media_controller, this, false);
        addView(root);
        mPauseButton = root.findViewById(R.id.controller_pause);
        mCurrentTime = root.findViewById(R.id.controller_time_current);
        mEndTime = root.findViewById(R.id.controller_time);
        mProgress = root.findViewById(R.id.controller_progress);
        // The bar's range is 0 to 1000, so progress is in thousandths of the duration.
        mProgress.setMax(1000);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updatePausePlay();
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves seek; setProgress from the refresh arrives with fromUser false
                // and does not.
                if (fromUser) {
                    // The duration is widened to long before multiplying so long videos do not
                    // overflow int. Example: a duration of 600000 ms at progress 500 seeks to
                    // 300000.
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
                    mCurrentTime.setText(AppTools.getTimeFromSeconds(mPlayer.getCurrentPosition() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
    }

    public void show() {
        // The guard stops a second show from adding the view twice, which would throw, or from
        // starting a second refresh loop.
        if (!mShowing && mAnchor != null) {
            mAnchor.addView(this);
            mShowing = true;
            post(mUpdate);
        }
        updatePausePlay();
    }

    public void hide() {
        if (mShowing) {
            mAnchor.removeView(this);
            // Removing the pending callback stops the loop at once rather than after one more
            // tick.
            removeCallbacks(mUpdate);
            mShowing = false;
        }
    }

    private void setProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A zero or negative duration leaves the bar where it is, and the end time then shows
        // 00:00.
        if (duration > 0) {
            // 1000L forces long arithmetic, because position × 1000 passes the int range after
            // about 35.8 minutes (2147483 ms).
            mProgress.setProgress((int) (1000L * position / duration));
        }
        mCurrentTime.setText(AppTools.getTimeFromSeconds(position / 1000));
        mEndTime.setText(AppTools.getTimeFromSeconds(Math.max(duration, 0) / 1000));
    }

    private void updatePausePlay() {
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
    }
}
