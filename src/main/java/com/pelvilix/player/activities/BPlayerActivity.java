/*
 * Runs a 360 player screen that shows a bundled calibration image as a bitmap texture.
 * createVRLibrary sets fixed display and interactive modes, a director with fixed angle and eye
 * and look offsets, ray-hit output to three position labels, and a tap handler that toggles the
 * toolbar. When the library asks for a bitmap, loadImage decodes the asset with Picasso, reports
 * its size, and hands the bitmap back through the library's callback. The isVisible flag and
 * mTarget are state shared between these callbacks and the activity.
 */
package com.pelvilix.player.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvilix.frameworktb.MD360Director;
import com.pelvilix.frameworktb.MD360DirectorFactory;
import com.pelvilix.frameworktb.MDVRLibrary;
import com.pelvilix.frameworktb.common.TBApplicationType;
import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.texture.MD360BitmapTexture;
import com.pelvilix.player.R;
import com.pelvilix.player.common.UITools;

public class BPlayerActivity extends TB360PlayerActivity {

    /**
     * Tracks whether the toolbar is shown. It starts true and is flipped on each tap in the
     * gesture listener.
     */
    private boolean isVisible = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        UITools.init(this);
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target. A local target
     * could be garbage-collected before the bitmap arrives.
     */
    private Target mTarget;
    /**
     * Called each time the library asks for a bitmap. Each call replaces mTarget with a new target
     * bound to that request's callback.
     */
    private void loadImage(final MD360BitmapTexture.Callback callback) {
        String url = "file:///android_asset/calibration.png";
        Uri uri = Uri.parse(url);
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The library gets the bitmap's actual size before the bitmap itself. Because
                // centerInside keeps the aspect ratio within 3072x2048, a 4096x2048 source arrives
                // as 3072x1536.
                getVRLibrary().onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                callback.texture(bitmap);
                // The busy state is cleared only here, after the bitmap has been delivered.
                cancelBusy();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // NO_CACHE and NO_STORE keep this large bitmap out of Picasso's memory cache, so each
        // request decodes the asset again.
        Picasso.with(getApplicationContext()).load(uri)
                .resize(3072, 2048)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mTarget);
    }




    /**
     * Builds the library bound to R.id.surface_view. Display mode 101 selects the normal strategy
     * in DisplayModeManager.
     */
    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(101)
                .appType(TBApplicationType.STANDALONE)
                .interactiveMode(2)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        loadImage(callback);
                    }
                })
                .pinchEnabled(true)
                .motionDelay(1)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Every index asked for gets a new director with identical settings.
                        return MD360Director.builder().setAngleX(270.0f).setEyeX(-2.0f).setLookX(-2.0f).build();
                    }
                })
                .videoAsset(tbVideoAsset)
                .rayTracer(new MDVRLibrary.IRayTracerCallback() {
                    @Override
                    public void onRayHit(final TBCoordinates hit, TBCoordinates position, TBCoordinates spread) {
                        // Posted to the UI thread because views may only be changed there. Only
                        // the hit coordinates are shown; position and spread are not used.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPositionX.setText("X: " + hit.getX());
                                mPositionY.setText("Y: " + hit.getY());
                                mPositionZ.setText("Z: " + hit.getZ());
                            }
                        });
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // mode 1 is the motion (gyroscope) mode
                        if (mode == 1) {
                            // Other unsupported modes are passed over without any message.
                            Toast.makeText(BPlayerActivity.this,
                                    getString(R.string.this_phone_does_not_have_gyroscope), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .gesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        // Hides the toolbar when it was shown and shows it when it was hidden. The
                        // navigation bar is hidden on every tap either way.
                        if (isVisible) {
                            mToolbar.setVisibility(View.GONE);
                        } else {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        hideNavBar();

                        // Flipped after the change so the flag matches the toolbar's new state for
                        // the next tap.
                        isVisible = !isVisible;
                    }
                }).build(R.id.surface_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this activity. The item is still passed to the base class,
        // and its result is returned.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
