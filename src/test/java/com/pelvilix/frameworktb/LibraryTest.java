/*
 * Robolectric tests of library parts that need no server. They cover the director factory and the
 * director's orientation maths, ray–sphere intersection, the mode managers' support checks, the
 * sphere mesh loader, the audience identifier and the settings flags. Each test builds its own
 * objects. The mode and loader tests advance the main looper through TestSupport so that posted
 * callbacks and background work can finish.
 */
package com.pelvilix.frameworktb;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvilix.frameworktb.common.AppTools;
import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.objects.MDAbsObject3D;
import com.pelvilix.frameworktb.objects.MDObject3DHelper;
import com.pelvilix.frameworktb.objects.MDSphere3D;
import com.pelvilix.frameworktb.raytracer.Point;
import com.pelvilix.frameworktb.raytracer.Ray;
import com.pelvilix.frameworktb.raytracer.RayHit;
import com.pelvilix.frameworktb.raytracer.Vector;
import com.pelvilix.frameworktb.raytracer.shapes.Sphere;
import com.pelvilix.frameworktb.strategy.TBAudienceId;
import com.pelvilix.frameworktb.strategy.display.DisplayModeManager;
import com.pelvilix.frameworktb.strategy.interactive.InteractiveModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelvilix.TestSupport.await;
import static com.pelvilix.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static void assertVector(double x, double y, double z, TBCoordinates actual) {
        // Compares each component with a 1e-9 tolerance, because the rotations give floating-point
        // results such as 6e-17 where 0 is meant.
        assertEquals(x, actual.getX(), 1e-9);
        assertEquals(y, actual.getY(), 1e-9);
        assertEquals(z, actual.getZ(), 1e-9);
    }

    @Test
    public void theDefaultFactoryGivesEveryIndexADirectorTurnedUpByItsAngle() {
        MD360DirectorFactory factory = new MD360DirectorFactory.DefaultImpl();
        // Indices 0, 1 and 7 all give the forward vector (0, 1, 0), unlike the builder's default
        // director in the next test, which gives (0, 0, -1).
        for (int index : new int[]{0, 1, 7}) {
            assertVector(0, 1, 0, factory.createDirector(index).getForwardVector());
        }
    }

    @Test
    public void aDirectorTurnsByDragAndSensorAndZoomsItsFieldOfView() {
        MD360Director director = MD360Director.builder().build();
        assertVector(0, 0, -1, director.getForwardVector());
        // A 90° yaw turns -Z to -X. The quaternion for 90° about Y has y = sin 45° and w = cos
        // 45°, both √0.5 ≈ 0.7071. Gson reads them by their field names y and w.
        director.turn(90, 0);
        assertVector(-1, 0, 0, director.getForwardVector());
        assertEquals(90, director.getEulerAngles().getY(), 1e-9);
        JsonObject quaternion = new Gson().toJsonTree(director.getQuaternion()).getAsJsonObject();
        assertEquals(Math.sqrt(0.5), quaternion.get("y").getAsDouble(), 1e-9);
        assertEquals(Math.sqrt(0.5), quaternion.get("w").getAsDouble(), 1e-9);

        // Taking back the yaw and adding 30° of pitch tilts the view up: y = sin 30° = 0.5 and z =
        // -cos 30° = -√0.75 ≈ -0.866.
        director.turn(-90, 30);
        assertVector(0, 0.5, -Math.sqrt(0.75), director.getForwardVector());

        // With the pitch back to zero, feeding the identity 3×3 rotation gives the forward vector
        // (0, -1, 0), so the sensor matrix changes the direction even when it is the identity.
        director.turn(0, -30);
        director.updateSensorMatrix(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        assertVector(0, -1, 0, director.getForwardVector());

        // A zoom factor of 2 halves the vertical field of view.
        director.zoom(2);
        assertEquals(MDSettings.VERTICAL_FOV / 2, director.getFov(), 1e-6);
    }

    @Test
    public void sphereIntersectCoversInsideOutsideMissAndBehind() {
        Sphere sphere = new Sphere(new Point(0, 0, 0), 1);
        // Starting at z = 5 and heading -Z, the ray first meets the near surface at z = 1, and the
        // normal points outward (+Z).
        RayHit outside = sphere.intersect(new Ray(new Point(0, 0, 5), new Vector(0, 0, -1)));
        assertTrue(outside.outside);
        assertEquals(1, outside.point.z, 1e-9);
        assertEquals(1, outside.normal.z, 1e-9);

        // From the centre the ray leaves at x = 1; the normal is -1, facing back toward the ray's
        // origin, and outside is false.
        RayHit inside = sphere.intersect(new Ray(new Point(0, 0, 0), new Vector(1, 0, 0)));
        assertFalse(inside.outside);
        assertEquals(1, inside.point.x, 1e-9);
        assertEquals(-1, inside.normal.x, 1e-9);

        // A ray at y = 5 passes above the sphere, and a ray heading +Z from z = 5 points away from
        // it; both answer null.
        assertNull(sphere.intersect(new Ray(new Point(0, 5, 5), new Vector(0, 0, -1))));
        assertNull(sphere.intersect(new Ray(new Point(0, 0, 5), new Vector(0, 0, 1))));
        // contains is strict: a point at distance 0.5 is inside, while a point on the surface at
        // distance 1 is not.
        assertTrue(sphere.contains(new Point(0, 0.5, 0)));
        assertFalse(sphere.contains(new Point(0, 1, 0)));
    }

    @Test
    public void modeManagersTellTheModeThatTheDeviceCannotRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the mode passed to onNotSupport; 0 means no report.
        final AtomicInteger notSupported = new AtomicInteger();
        MDVRLibrary.INotSupportCallback callback = new MDVRLibrary.INotSupportCallback() {
            public void onNotSupport(int mode) {
                notSupported.set(mode);
            }
        };
        List<MD360Director> directors = new ArrayList<>();
        // With no rotation-vector sensor present, mode 1 is reported unsupported. getAndSet(0)
        // clears the record, so the next check starts from zero.
        new InteractiveModeManager(1, directors, SensorManager.SENSOR_DELAY_GAME).prepare(activity, callback);
        // Lets anything posted to the main looper run before the check.
        idle(10);
        assertEquals(1, notSupported.getAndSet(0));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        InteractiveModeManager motion = new InteractiveModeManager(1, directors, SensorManager.SENSOR_DELAY_GAME);
        // Once the sensor exists, mode 1 raises no report; onResume registers exactly one listener
        // and onPause removes it.
        motion.prepare(activity, callback);
        motion.onResume(activity);
        idle(10);
        assertEquals(0, notSupported.get());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        motion.onPause(activity);
        assertEquals(0, shadowOf(sensors).getListeners().size());

        // Mode 102 shows two views and mode 7 one, as getVisibleSize answers after prepare.
        DisplayModeManager glass = new DisplayModeManager(102);
        glass.prepare(activity, callback);
        assertEquals(2, glass.getVisibleSize());
        DisplayModeManager other = new DisplayModeManager(7);
        other.prepare(activity, callback);
        assertEquals(1, other.getVisibleSize());
    }

    @Test
    public void loadObjBuildsTheSphereOnAnotherThreadAndMarksItChanged() throws Exception {
        final MDAbsObject3D sphere = new MDSphere3D();
        final AtomicInteger completed = new AtomicInteger();
        // loadObj fills the sphere away from the calling thread. The test polls isChanged while
        // await runs the looper, then checks that the completion callback ran exactly once.
        MDObject3DHelper.loadObj(RuntimeEnvironment.getApplication(), sphere, new MDObject3DHelper.LoadComplete() {
            public void onComplete(MDAbsObject3D object) {
                completed.incrementAndGet();
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sphere.isChanged();
            }
        });
        assertEquals(1, completed.get());
        float[] vertices = sphere.getVertices();
        // 33 × 65 = 2145 vertices of three floats each makes 6435 floats, and every vertex lies 18
        // units from the origin within 1e-3.
        assertEquals(33 * 65 * 3, vertices.length);
        for (int i = 0; i < vertices.length; i += 3) {
            assertEquals(18, Math.sqrt(vertices[i] * vertices[i] + vertices[i + 1] * vertices[i + 1]
                    + vertices[i + 2] * vertices[i + 2]), 1e-3);
        }
    }

    @Test
    public void theAudienceIdIsMadeOnceAtTheStartAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        String userId = TBAudienceId.getUserId();
        // The user ID is 64 letters and digits, and the install date is a UTC timestamp to the
        // second.
        assertTrue(userId, userId.matches("[0-9A-Za-z]{64}"));
        assertTrue(TBAudienceId.getInstallDate().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        // A second initAudienceId keeps the ID that already exists.
        MDSettings.initAudienceId(context);
        assertEquals(userId, TBAudienceId.getUserId());
        // The audience ID joins the given package name, the device maker, the install date and the
        // user ID with '|'.
        assertEquals("pkg|" + Build.MANUFACTURER + "|" + TBAudienceId.getInstallDate() + "|" + userId,
                TBAudienceId.getAudienceId("pkg"));

        // Once app.properties is deleted, initAudienceId writes the file again with a valid ID.
        assertTrue(new File(AppTools.getPathDirectory(context), "app.properties").delete());
        MDSettings.initAudienceId(context);
        assertTrue(TBAudienceId.getUserId().matches("[0-9A-Za-z]{64}"));
        assertTrue(new File(AppTools.getPathDirectory(context), "app.properties").exists());
    }

    @Test
    public void settingsKeepTheFlagsAndAnswerFalseWithoutAContext() {
        Context context = RuntimeEnvironment.getApplication();
        // Notifications are on by default and location is off. enableLocation is read back through
        // the same context, and a null context answers false for both flags.
        assertTrue(MDSettings.isNotificationEnabled(context));
        assertFalse(MDSettings.isLocationEnabled(context));
        MDSettings.enableLocation(context, true);
        assertTrue(MDSettings.isLocationEnabled(context));
        assertFalse(MDSettings.isLocationEnabled(null));
        assertFalse(MDSettings.isNotificationEnabled(null));
    }
}
