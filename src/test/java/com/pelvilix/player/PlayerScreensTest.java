/*
 * Robolectric tests of the two player screens in a landscape layout. open passes a TBVideoAsset
 * parsed from JSON in the ITEM_DATA extra. Tests read private fields through ReflectionHelpers and
 * drive the surface view with synthetic MotionEvents built by touch. TestSupport.resetSingletons
 * runs before every test, and the GL renderer callbacks are invoked by hand through renderer.
 */
package com.pelvilix.player;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.pelvilix.TestSupport;
import com.pelvilix.frameworktb.MD360Director;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.player.activities.BPlayerActivity;
import com.pelvilix.player.activities.PlayerActivity;
import com.pelvilix.player.activities.TB360PlayerActivity;
import com.pelvilix.player.common.MediaPlayerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static com.pelvilix.TestSupport.await;
import static com.pelvilix.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp")
public class PlayerScreensTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /**
     * Gson's fromJson(String) reads leniently, which is why the test JSON can use single quotes
     * and unquoted names. setup takes the activity through create, start and resume before it is
     * returned.
     */
    public static <T extends Activity> T open(Class<T> screen, String assetJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("ITEM_DATA", new Gson().fromJson(assetJson, TBVideoAsset.class));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static GLSurfaceView.Renderer renderer(Activity activity) {
        // Reads GLSurfaceView's private mRenderer, so tests can call onSurfaceCreated,
        // onSurfaceChanged and onDrawFrame themselves.
        return ReflectionHelpers.getField(activity.findViewById(R.id.surface_view), "mRenderer");
    }

    /**
     * xy holds one x,y pair per pointer, and each pointer's id is its index. For example
     * (300,300,700,300) makes pointer 0 at 300,300 and pointer 1 at 700,300. An odd trailing value
     * is dropped by the integer division.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta and button state are 0, precision is 1 on
        // both axes, and device, edge flags, source and flags are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void tap(View view) {
        // Down and up at one point with no move in between make a tap, not a drag.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlayerOpensTheVideoAndItsControlsPlayPauseAndToggle() {
        PlayerActivity activity = open(PlayerActivity.class, "{id:'v1',url:'http://127.0.0.1/files/city.mp4',localPath:'/data/videos/city.mp4'}");
        TBVideoAsset asset = ReflectionHelpers.getField(activity, "tbVideoAsset");
        SimpleExoPlayer player = ((MediaPlayerWrapper) ReflectionHelpers.getField(activity, "mMediaPlayerWrapper")).getPlayer();
        // With a localPath present, the player is prepared from the local path rather than the
        // url. The remote case below shows the url being used when localPath is absent.
        assertEquals("/data/videos/city.mp4", player.getMediaSource().toString());
        assertTrue(player.getPlayWhenReady());
        assertFalse(asset.isPaused());

        // The screen shows the no-gyroscope dialog only after queued main-thread work runs.
        idle(100);
        assertEquals(activity.getString(R.string.this_phone_does_not_have_gyroscope),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        View surface = activity.findViewById(R.id.surface_view);
        View toolbar = activity.findViewById(R.id.toolbar);
        tap(surface);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        View pause = activity.findViewById(R.id.controller_pause);
        // Each click flips both the asset's paused flag and the player's playWhenReady, so two
        // clicks restore the start state.
        pause.performClick();
        assertTrue(asset.isPaused());
        assertFalse(player.getPlayWhenReady());
        pause.performClick();
        assertFalse(asset.isPaused());
        assertTrue(player.getPlayWhenReady());
        tap(surface);
        assertEquals(View.GONE, toolbar.getVisibility());
        // Once the controls are hidden, the pause button is no longer in the view hierarchy at
        // all.
        assertEquals(null, activity.findViewById(R.id.controller_pause));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        PlayerActivity remote = open(PlayerActivity.class, "{id:'v1',url:'http://127.0.0.1/files/city.mp4'}");
        assertEquals("http://127.0.0.1/files/city.mp4", ((MediaPlayerWrapper) ReflectionHelpers.getField(remote,
                "mMediaPlayerWrapper")).getPlayer().getMediaSource().toString());

        // Without ITEM_DATA the player screen finishes at once.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theCalibrationViewShowsTheHitThatADragMovesAndPinchZooms() throws Exception {
        final BPlayerActivity activity = open(BPlayerActivity.class, "{id:'c',url:'calibration'}");
        GLSurfaceView.Renderer renderer = renderer(activity);
        // The renderer gets null GL objects and a 1280x720 surface. Progress turning GONE marks
        // the calibration view as loaded.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.progress).getVisibility() == View.GONE;
            }
        });
        renderer.onDrawFrame(null);
        // A drawn frame followed by an idle lets the X, Y and Z labels be updated on the main
        // thread.
        idle(10);
        String before = text(activity, R.id.position_x) + text(activity, R.id.position_y) + text(activity, R.id.position_z);
        assertTrue(before, before.matches("X: -?[0-9.]+Y: -?[0-9.]+Z: -?[0-9.]+"));

        View surface = activity.findViewById(R.id.surface_view);
        // A drag from 100,100 to 300,200 in two moves turns the view, so the labels differ after
        // the next frame.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 100);
        touch(surface, MotionEvent.ACTION_MOVE, 200, 150);
        touch(surface, MotionEvent.ACTION_MOVE, 300, 200);
        touch(surface, MotionEvent.ACTION_UP, 300, 200);
        renderer.onDrawFrame(null);
        idle(10);
        assertNotEquals(before, text(activity, R.id.position_x) + text(activity, R.id.position_y) + text(activity, R.id.position_z));

        MD360Director director = ((List<MD360Director>) ReflectionHelpers.getField(
                ((TB360PlayerActivity) activity).getVRLibrary(), "mDirectors")).get(0);
        float fov = director.getFov();
        touch(surface, MotionEvent.ACTION_DOWN, 300, 300);
        // ACTION_POINTER_DOWN with index 1 shifted into the action bits means the second finger
        // went down.
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 700, 300);
        // The fingers spread from 400 to 600, 800 and 1000 pixels apart, and this pinch-out lowers
        // the director's field of view.
        touch(surface, MotionEvent.ACTION_MOVE, 200, 300, 800, 300);
        touch(surface, MotionEvent.ACTION_MOVE, 100, 300, 900, 300);
        touch(surface, MotionEvent.ACTION_MOVE, 0, 300, 1000, 300);
        assertTrue(director.getFov() < fov);

        View toolbar = activity.findViewById(R.id.toolbar);
        idle(1000);
        // After a second idle, one tap hides the toolbar and the next shows it again.
        tap(surface);
        assertEquals(View.GONE, toolbar.getVisibility());
        tap(surface);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }
}
