/*
 * End-to-end tests of the behaviour session against the local server. A player screen with an
 * asset starts a session and sends its configuration. The gaze points rendered per frame are
 * buffered and posted in batches, and nothing more is sent once the screen is destroyed. The
 * helpers wait for the library's job queue to drain, read the batches the server recorded for
 * session "1", and read the collection's private point buffer by reflection.
 */
package com.pelvilix.frameworktb;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvilix.frameworktb.common.TBApplicationType;
import com.pelvilix.frameworktb.model.TBLocation;
import com.pelvilix.frameworktb.model.TBSessionPoints;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.model.response.Session;
import com.pelvilix.frameworktb.session.TBDataCollection;
import com.pelvilix.frameworktb.strategy.TBAudienceId;
import com.pelvilix.player.activities.BPlayerActivity;
import com.pelvilix.player.activities.PlayerActivity;
import com.pelvilix.stubs.PlatformServer;

import com.pelvilix.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static com.pelvilix.TestSupport.await;
import static com.pelvilix.TestSupport.idle;
import static com.pelvilix.player.PlayerScreensTest.open;
import static com.pelvilix.player.PlayerScreensTest.renderer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ServerTest {


    /**
     * Waits until a session exists and the job queue is empty. It then sleeps 300 ms and idles the
     * looper, so that work the last job handed to other threads or to the looper can settle.
     */
    private void awaitJobs() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return MDVRLibrary.getSession() != null && jobs() == 0;
            }
        });
        Thread.sleep(300);
        idle(10);
    }

    /**
     * The job manager answers its count only off the main thread.
     */
    private static int jobs() throws Exception {
        // The count runs on a fresh thread and get blocks until it returns; an exception inside
        // count comes back wrapped in an ExecutionException.
        FutureTask<Integer> count = new FutureTask<>(new Callable<Integer>() {
            public Integer call() {
                return MDVRLibrary.getJobManager().count();
            }
        });
        new Thread(count).start();
        return count.get();
    }

    private List<JsonArray> batches() {
        List<JsonArray> batches = new ArrayList<>();
        // Loops over a copy, so entries the server appends meanwhile cannot break the iteration;
        // each recorded body parses as one JSON array of points.
        for (String body : new ArrayList<>(server.sessions.get("1").coordinates)) {
            batches.add(new JsonParser().parse(body).getAsJsonArray());
        }
        return batches;
    }

    private static int buffered() {
        // Private list of gaze points that are buffered but not yet sent.
        return ((List<?>) ReflectionHelpers.getField(MDVRLibrary.getTbDataCollection(), "points")).size();
    }

    @Test
    public void aPlayedVideoStartsASessionAndSendsItsGazeEveryTwoSecondsUntilTheScreenCloses() throws Exception {
        // Location is enabled and a GPS fix is simulated before the screen opens, so the session
        // configuration can carry latitude 46.52.
        MDSettings.enableLocation(context, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(46.52);
        location.setLongitude(6.63);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        final String url = server.url() + "/files/city.mp4";
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class,
                new android.content.Intent(context, PlayerActivity.class).putExtra("ITEM_DATA",
                        new Gson().fromJson("{id:'v1',name:'City tour',url:'" + url + "'}",
                                TBVideoAsset.class))).setup();
        // The session body is checked only after the queue drains, with its content ID, the
        // audience user ID and the package name.
        awaitJobs();
        final PlatformServer.Session session = server.sessions.get("1");
        JsonObject body = new JsonParser().parse(session.body).getAsJsonObject();
        assertEquals("v1", body.get("contentId").getAsString());
        JsonObject audience = body.getAsJsonObject("device").getAsJsonObject("audience");
        assertEquals(TBAudienceId.getUserId(), audience.get("userId").getAsString());
        assertEquals("com.pelvilix.player", audience.get("packageName").getAsString());
        // The single reported record and the configuration arrive after the session itself, so
        // they get their own wait.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return session.reported.size() == 1 && session.configuration != null;
            }
        });
        assertEquals(46.52, new JsonParser().parse(session.configuration).getAsJsonObject()
                .getAsJsonObject("location").get("latitude").getAsDouble(), 0);
        assertEquals(url, new JsonParser().parse(session.reported.get(0)).getAsJsonObject().get("url").getAsString());

        // No GL surface exists, so the renderer is driven by hand. Five frames buffer five points,
        // and idling 2000 ms of looper time lets the periodic send post them, so the last batch
        // holds exactly 5.
        GLSurfaceView.Renderer renderer = renderer(screen.get());
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        for (int i = 0; i < 5; i++) {
            renderer.onDrawFrame(null);
        }
        idle(2000);
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<JsonArray> batches = batches();
                return batches.size() > 0 && batches.get(batches.size() - 1).size() == 5;
            }
        });
        JsonObject point = batches().get(batches().size() - 1).get(0).getAsJsonObject();
        assertTrue(point.has("cartesian") && point.has("frustum") && point.has("cameraDetail"));
        // Waits until the buffer and the queue are both empty, so the pause check below counts
        // from zero.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return buffered() == 0 && jobs() == 0;
            }
        });

        TBVideoAsset asset = ReflectionHelpers.getField(screen.get(), "tbVideoAsset");
        // A paused asset adds no point for a frame; after unpausing, the same single frame adds
        // one.
        asset.setPaused(true);
        renderer.onDrawFrame(null);
        assertEquals(0, buffered());
        asset.setPaused(false);
        renderer.onDrawFrame(null);
        assertEquals(1, buffered());

        // After destroy nothing more is sent. The batch count is taken after a 1 s settle and
        // stays the same across 6000 ms of looper time, which is three 2-second periods, and the
        // queue ends empty.
        screen.pause().stop().destroy();
        Thread.sleep(1000);
        idle(10);
        int sent = batches().size();
        idle(6000);
        Thread.sleep(500);
        idle(10);
        assertEquals(sent, batches().size());
        assertEquals(0, jobs());
    }

    @Test
    public void noSessionStartsWithoutAnAsset() throws Exception {
        // Opened with no intent extra, the screen has no asset, so no session reaches the server
        // even after the queue drains and another 500 ms pass.
        Robolectric.buildActivity(BPlayerActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return jobs() == 0;
            }
        });
        Thread.sleep(500);
        idle(10);
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void pointsNeedAStandaloneSessionStayWhenASendFailsAndConfigurationNeedsALocation() throws Exception {
        open(BPlayerActivity.class, "{id:'c',url:'calibration'}");
        awaitJobs();
        TBDataCollection collection = MDVRLibrary.getTbDataCollection();
        // The test drives the sends itself; a tick already queued settles in the sleeps below.
        collection.cancelTimerPostBehavior();
        // No location has been set yet, so the session has no configuration until one is given and
        // sessionConfigurationUpdated runs.
        assertNull(server.sessions.get("1").configuration);

        MDVRLibrary.setTBLocation(new TBLocation(1, 2));
        collection.sessionConfigurationUpdated();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.sessions.get("1").configuration != null;
            }
        });

        // A point is dropped when there is no session, and also with the session back while the
        // type is HOTSPOT_CREATOR, so the buffer stays at 0.
        Session known = MDVRLibrary.getSession();
        MDVRLibrary.setSession(null);
        collection.addSessionWithBehaviorData(new TBSessionPoints());
        MDVRLibrary.setApplicationType(TBApplicationType.HOTSPOT_CREATOR);
        MDVRLibrary.setSession(known);
        collection.addSessionWithBehaviorData(new TBSessionPoints());
        assertEquals(0, buffered());

        // As STANDALONE with a session, the point is buffered. The batch is then posted under
        // session ID "99", which the server has no record for, and afterwards the buffered point
        // is still there.
        MDVRLibrary.setApplicationType(TBApplicationType.STANDALONE);
        collection.addSessionWithBehaviorData(new TBSessionPoints());
        MDVRLibrary.setSession(new Gson().fromJson("{id:'99'}", Session.class));
        List<TBSessionPoints> batch = new ArrayList<>();
        batch.add(new TBSessionPoints());
        collection.postBehavior(batch);
        Thread.sleep(1000);
        idle(10);
        assertEquals(1, buffered());

        // A point added while a batch is on its way stays once the batch is answered.
        MDVRLibrary.setSession(known);
        // Counts the batches recorded so far, so the loop below can tell when the new post has
        // reached the server.
        int sent = server.sessions.get("1").coordinates.size();
        collection.postBehavior(batch);
        while (server.sessions.get("1").coordinates.size() == sent) {
            Thread.sleep(10);
        }
        // Added after the server has the batch but, the test expects, before its answer is
        // handled, so the buffer briefly holds 2; once the answer is handled it drops to 1, and
        // the newly added point remains.
        collection.addSessionWithBehaviorData(new TBSessionPoints());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return buffered() < 2;
            }
        });
        assertEquals(1, buffered());
    }
}
