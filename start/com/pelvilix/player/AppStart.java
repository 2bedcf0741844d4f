package com.pelvilix.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvilix.player.adapter.VideoAdapter;
import com.pelvilix.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -Pstart test): the platform server stand-in on a free local port, then the app as
 * Android launches it under Robolectric (its Application, then the launcher activity) pointed at
 * that server through tb.url. Once the list has loaded it prints the rows that the screen shows,
 * writes the screen to target/start.png and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets a free port be chosen. The data folder path is relative to the working
        // directory.
        PlatformServer server = PlatformServer.start(0, new File("stubs/server/data"));
        // The property must be set before the Application is created, which happens when the
        // activity is built below.
        System.setProperty("tb.url", server.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class is resolved from the launch intent, so the start follows the
            // manifest.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_recycler_view);
            // At most 100 rounds of 100 ms, about 10 seconds. idleFor runs posted main-thread
            // work, while the real sleep lets background threads progress. The loop stops as soon
            // as the list has any child.
            for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // Thirty more rounds, about 3 seconds, let work posted after the first rows appear
            // also run.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("The list screen shows " + list.getChildCount() + " videos from " + server.url() + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("  " + text(row, R.id.item_title_name) + " | " + text(row, R.id.item_description)
                        + " | " + text(row, R.id.item_duration) + " | "
                        + ((VideoAdapter) list.getAdapter()).getItemVideoAsset(i).getStatus());
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap has the decor view's size. Native graphics mode makes draw produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File picture = new File("target/start.png");
            FileOutputStream output = new FileOutputStream(picture);
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
            System.out.println("The screen is drawn in " + picture.getAbsolutePath());
        } finally {
            // Runs even when the launch or a wait fails, so the server's port is always released.
            server.stop();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
