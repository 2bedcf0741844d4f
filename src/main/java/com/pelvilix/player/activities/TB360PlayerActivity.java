/*
 * Builds the shared 360° player screen and hands the screen's lifecycle to a video library made by
 * the subclass. onCreate inflates the layout, wires the toolbar, busy indicator and X/Y/Z labels,
 * and reads the asset. It then creates the player wrapper and controller, asks createVRLibrary for
 * the library and hides the system bars. onResume, onPause and onDestroy each call the superclass
 * first and then forward to that library, so the library follows the activity's state step by
 * step.
 */
package com.pelvilix.player.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvilix.frameworktb.MDVRLibrary;
import com.pelvilix.frameworktb.common.TBVideoControllerView;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.player.R;
import com.pelvilix.player.common.MediaPlayerWrapper;

/**
 * Base of the 360° screens: the GLSurfaceView with a toolbar, a busy indicator and the X, Y and Z
 * of the ray hit. The asset comes in the intent's ITEM_DATA; subclasses build the library in
 * createVRLibrary, which gets the screen's lifecycle.
 */
public abstract class TB360PlayerActivity extends AppCompatActivity {

    /**
     * Null when the intent has no ITEM_DATA extra; the cast in onCreate fails if the extra holds a
     * Serializable of another type.
     */
    protected TBVideoAsset tbVideoAsset;
    protected MediaPlayerWrapper mMediaPlayerWrapper;
    protected TBVideoControllerView mController;
    protected Toolbar mToolbar;
    protected TextView mPositionX;
    protected TextView mPositionY;
    protected TextView mPositionZ;
    /**
     * Shown and hidden only through showProgressBar and cancelBusy.
     */
    private ProgressBar mProgressBar;
    /**
     * Set once in onCreate from createVRLibrary and never replaced; all three lifecycle forwards
     * call it without a null check, so the subclass must return a library.
     */
    private MDVRLibrary mVRLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar answers the toolbar only after setSupportActionBar, so these two
        // calls must stay below it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mProgressBar = findViewById(R.id.progress);
        mPositionX = findViewById(R.id.position_x);
        mPositionY = findViewById(R.id.position_y);
        mPositionZ = findViewById(R.id.position_z);

        tbVideoAsset = (TBVideoAsset) getIntent().getSerializableExtra("ITEM_DATA");
        mMediaPlayerWrapper = new MediaPlayerWrapper(this);
        mController = new TBVideoControllerView(this);
        // Runs after every other field is set, so a subclass's createVRLibrary can use the asset,
        // the wrapper, the controller and the views.
        mVRLibrary = createVRLibrary();
        // HIDE_NAVIGATION with FULLSCREEN and IMMERSIVE_STICKY hides both bars; a swipe from the
        // edge shows them only for a moment.
        hideNavBar();
    }

    protected abstract MDVRLibrary createVRLibrary();

    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void cancelBusy() {
        // GONE rather than INVISIBLE, so the indicator takes no layout space while idle.
        mProgressBar.setVisibility(View.GONE);
    }

    public void hideNavBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is passed in, so the library can act on this screen when it resumes and
        // pauses.
        mVRLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the library is torn down last.
        mVRLibrary.onDestroy();
    }
}
