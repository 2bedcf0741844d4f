/*
 * Helpers used by the test classes. startServer copies the stub data into a folder and publishes
 * the server's address as the tb.url system property. await and idle advance Robolectric's main
 * looper. snackbar reads the text of a shown snackbar. resetSingletons stops background work and
 * nulls static instances, so each test's new application builds its own.
 */
package com.pelvilix;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.onesignal.OneSignalDbHelper;
import com.pelvilix.frameworktb.MDNotificationHelper;
import com.pelvilix.frameworktb.MDVRLibrary;
import com.pelvilix.frameworktb.orm.DataHelper;
import com.pelvilix.player.R;
import com.pelvilix.stubs.PlatformServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server stand-in on a copy of its data, waiting on the main looper, and
 * forgetting the singletons that would outlive a test's application.
 */
public final class TestSupport {

    public static PlatformServer startServer(File folder) throws Exception {
        // Files.copy refuses an existing target, so the folder must start empty; listFiles answers
        // null if the directory is missing, and the loop then throws.
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        PlatformServer server = PlatformServer.start(0, folder);
        // Sets the tb.url system property to the running server's address.
        System.setProperty("tb.url", server.url());
        return server;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds (20 s at most).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall time, while idleFor moves only the looper's clock. Each pass
        // advances looper time by 50 ms and sleeps 10 ms of real time so background threads can
        // work, which gives at most about 2000 passes in 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Checked only after the condition fails, so a condition that already holds returns at
            // once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String snackbar(Activity activity) {
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Null when no snackbar text view is in the window.
        return text == null ? null : text.getText().toString();
    }

    public static void resetSingletons() {
        // The collection's timer and video thread are cancelled before the references are cleared,
        // so none of them outlives the test that started it.
        if (MDVRLibrary.getTbDataCollection() != null) {
            MDVRLibrary.getTbDataCollection().cancelTimerPostBehavior();
            MDVRLibrary.getTbDataCollection().cancelThreadVideoOperation();
        }
        if (MDVRLibrary.getJobManager() != null) {
            MDVRLibrary.getJobManager().stop();
        }
        MDVRLibrary.setSession(null);
        MDVRLibrary.setTBLocation(null);
        // Fields without setters are cleared by reflection; setStaticField throws if a field name
        // no longer matches.
        ReflectionHelpers.setStaticField(MDVRLibrary.class, "sJobManager", null);
        ReflectionHelpers.setStaticField(DataHelper.class, "mDataHelper", null);
        ReflectionHelpers.setStaticField(MDNotificationHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OneSignalDbHelper.class, "sInstance", null);
    }
}
