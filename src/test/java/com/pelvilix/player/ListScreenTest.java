/*
 * Robolectric tests of the video list screen against the local server, in a fixed phone-sized
 * configuration. They cover loading, sorting and refreshing the list, the empty and offline
 * snackbars, downloading, cancelling and deleting a video, starting playback depending on the
 * display's rotation, and how the adapter and the downloads table match rows with files on disk.
 * The helpers find views by row position in the RecyclerView and tell a row's download icon by its
 * drawable's constant state.
 */
package com.pelvilix.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvilix.frameworktb.model.TBVideoAsset;
import com.pelvilix.frameworktb.model.TBWriteFile;
import com.pelvilix.frameworktb.common.AppTools;
import com.pelvilix.frameworktb.orm.DataHelper;
import com.pelvilix.frameworktb.orm.TBVideoDownloads;
import com.pelvilix.frameworktb.services.TBDownloadTask;
import com.pelvilix.player.activities.ListActivity;
import com.pelvilix.player.activities.PlayerActivity;
import com.pelvilix.player.adapter.VideoAdapter;

import com.pelvilix.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.atomic.AtomicReference;

import static com.pelvilix.TestSupport.await;
import static com.pelvilix.TestSupport.idle;
import static com.pelvilix.TestSupport.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class ListScreenTest extends ServerTest {


    /**
     * Counts as ready when either rows are laid out or any snackbar shows, so the same helper
     * serves the normal, empty and error cases.
     */
    private ListActivity launch() throws Exception {
        final ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list(activity).getChildCount() > 0 || snackbar(activity) != null;
            }
        });
        return activity;
    }

    private static RecyclerView list(ListActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list_recycler_view);
    }

    private static TBVideoAsset asset(ListActivity activity, int position) {
        return ((VideoAdapter) list(activity).getAdapter()).getItemVideoAsset(position);
    }

    private static View row(ListActivity activity, int position, int id) {
        // Takes the laid-out child at that position, so it relies on all rows fitting on the
        // screen set by the class's Config.
        return list(activity).getChildAt(position).findViewById(id);
    }

    private boolean shows(ListActivity activity, int position, int drawable) {
        ImageView icon = (ImageView) row(activity, position, R.id.item_download);
        // Drawables from the same resource share a ConstantState, so comparing the states by
        // identity tells which icon the row shows.
        return icon.getDrawable().getConstantState() == context.getDrawable(drawable).getConstantState();
    }

    private static List<String> titles(ListActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            titles.add(((TextView) row(activity, i, R.id.item_title_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheServersVideosSortedWithoutThoseWithoutUrlAndRefreshes() throws Exception {
        final ListActivity activity = launch();
        // The titles come out sorted, and entries without a URL are left out.
        assertEquals("[City tour, Ocean dive]", titles(activity).toString());
        // The duration is shown as hours:minutes:seconds.
        assertEquals("1:02:05", ((TextView) row(activity, 0, R.id.item_duration)).getText().toString());
        assertTrue(shows(activity, 0, R.drawable.ic_arrow_down_bold_circle_outline_grey600_36dp));

        // Appends a row to the server's tab-separated content file. Calling the swipe layout's
        // private listener directly then reloads the list, and "Alps" sorts first.
        FileWriter writer = new FileWriter(new File(folder.getRoot(), "content.tsv"), true);
        writer.write("YOUR_APP_ID\tfalse\tv6\tAlps\tSnow\tocean.mp4\tthumbnail.png\t10\n");
        writer.close();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                activity.findViewById(R.id.list_swipeRefreshLayout), "mListener")).onRefresh();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list(activity).getChildCount() == 3;
            }
        });
        assertEquals("[Alps, City tour, Ocean dive]", titles(activity).toString());
    }

    @Test
    public void anEmptyListAndAnUnreachableServerEachShowTheirSnackbar() throws Exception {
        // A content file holding only its header row gives no videos and the empty-list snackbar.
        Files.write(new File(folder.getRoot(), "content.tsv").toPath(), "organizationId\n".getBytes());
        ListActivity activity = launch();
        assertEquals(context.getString(R.string.there_are_no_videos_text), snackbar(activity));

        // Once the server is stopped, launch may return on another snackbar, so a second wait
        // looks for the error text itself.
        server.stop();
        final ListActivity offline = launch();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return context.getString(R.string.an_error_has_ocurred).equals(snackbar(offline));
            }
        });
    }

    @Test
    public void aDownloadWritesTheFileSavesTheRowAndTurnsTheIconToPlay() throws Exception {
        final ListActivity activity = launch();
        // The task sets the status from its own thread, so it starts only once the tap's status is checked.
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
                held.add(command);
            }
        });
        row(activity, 0, R.id.item_download).performClick();
        assertEquals(TBVideoAsset.StatusVideo.DOWNLOADING, asset(activity, 0).getStatus());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(held.get(0));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return asset(activity, 0).getStatus() == TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO;
            }
        });
        // Lets the row's icon update and the notification posted through the looper run.
        idle(500);

        File video = new File(context.getFilesDir(), "videos/city.mp4");
        // The whole served file is on disk, its path is saved as the URL's row in the downloads
        // table, and the progress moved above zero.
        assertEquals(32036, video.length());
        assertEquals(video.getPath(), TBVideoDownloads.searchVideoForURL(asset(activity, 0).getUrl()).getLocalPath());
        assertTrue(asset(activity, 0).getProgress() > 0);
        assertTrue(shows(activity, 0, R.drawable.ic_play_circle_grey600_36dp));
        assertEquals(context.getString(R.string.download_complete),
                shadowOf(shadowOf(activity.getSystemService(android.app.NotificationManager.class))
                        .getNotification(100)).getContentText());
    }

    @Test
    public void aTapDuringTheDownloadStopsItMidFileAndOthersGetTheSnackbar() throws Exception {
        // Serves 300 KB over 9 s, so the cancel comes while the file is still arriving.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Announces the full length up front and then writes 1000-byte chunks, parking 30
                // ms after each one.
                exchange.sendResponseHeaders(200, 300000);
                try (OutputStream output = exchange.getResponseBody()) {
                    for (int i = 0; i < 300; i++) {
                        output.write(new byte[1000]);
                        output.flush();
                        LockSupport.parkNanos(30000000);
                    }
                }
            }
        });
        slow.start();
        // Frames come only with the test's clock, so the row's animations can't run it past the snackbar.
        ShadowChoreographer.setPaused(true);
        try {
            final ListActivity activity = launch();
            // Only row 0's URL is pointed at the slow server, by reflection, so only that download
            // is throttled.
            ReflectionHelpers.setField(asset(activity, 0), "url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/city.mp4");
            final File video = new File(context.getFilesDir(), "videos/city.mp4");
            row(activity, 0, R.id.item_download).performClick();
            // A second tap while one download runs is turned away with a snackbar, and row 1's
            // status is left unchanged.
            row(activity, 1, R.id.item_download).performClick();
            idle(100);
            assertEquals(context.getString(R.string.this_video_is_being_downloaded), snackbar(activity));
            assertEquals(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD, asset(activity, 1).getStatus());
            // Waits until more than 5000 bytes are on disk, so the cancel comes mid-transfer while
            // the row shows the cancel icon.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return video.length() > 5000;
                }
            });
            assertTrue(shows(activity, 0, R.drawable.ic_close_circle_outline_grey600_36dp));

            // The second tap cancels the download. Within 1 s of wall time, with most of the 9 s
            // transfer still to come, the partial file is deleted, and the table row, the icon and
            // the notification all return to the not-downloaded state.
            row(activity, 0, R.id.item_download).performClick();
            long cancelled = System.currentTimeMillis();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !video.exists();
                }
            });
            assertTrue("the transfer went on", System.currentTimeMillis() - cancelled < 1000);
            idle(500);
            assertFalse(video.exists());
            assertNull(TBVideoDownloads.searchVideoForURL(asset(activity, 0).getUrl()));
            assertTrue(shows(activity, 0, R.drawable.ic_arrow_down_bold_circle_outline_grey600_36dp));
            assertEquals(context.getString(R.string.download_cancel),
                    shadowOf(shadowOf(activity.getSystemService(android.app.NotificationManager.class))
                            .getNotification(100)).getContentText());

            // After the cancel, the other row downloads in full from the main server.
            row(activity, 1, R.id.item_download).performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return asset(activity, 1).getStatus() == TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO;
                }
            });
            assertEquals(48036, new File(context.getFilesDir(), "videos/ocean.mp4").length());
        } finally {
            // Stopped even when an assertion fails, so the slow server's port and threads do not
            // carry over into later tests.
            slow.stop(0);
        }
    }

    @Test
    public void deleteFromTheContextMenuRemovesTheFileAndTheRow() throws Exception {
        // A file on disk plus a table row for the same URL makes the list show the play icon
        // before any download.
        File video = new File(AppTools.writeFile(context, "videos/", "city.mp4"));
        Files.write(video.toPath(), new byte[10]);
        // The downloads table is used only after DataHelper.getInstance(context) has run.
        DataHelper.getInstance(context);
        TBVideoDownloads.save(server.url() + "/files/city.mp4", video.getPath());
        ListActivity activity = launch();
        assertTrue(shows(activity, 0, R.drawable.ic_play_circle_grey600_36dp));

        // The long press opens row 0's context menu; choosing delete and confirming the dialog
        // removes the file and the table row and brings back the download icon.
        list(activity).getChildAt(0).performLongClick();
        activity.onContextItemSelected(new RoboMenuItem(R.id.item_delete_video));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertFalse(video.exists());
        assertNull(TBVideoDownloads.searchVideoForURL(asset(activity, 0).getUrl()));
        assertTrue(shows(activity, 0, R.drawable.ic_arrow_down_bold_circle_outline_grey600_36dp));
    }

    @Test
    public void aTapPlaysInLandscapeAndOtherwiseWaitsForTheDeviceToTurn() throws Exception {
        ListActivity activity = launch();
        // At ROTATION_90 a tap starts PlayerActivity at once, with the tapped asset in ITEM_DATA.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        list(activity).getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Ocean dive", ((TBVideoAsset) started.getSerializableExtra("ITEM_DATA")).getName());

        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // At ROTATION_0 with an accelerometer present, a tap shows a dialog instead of starting
        // playback; the first dialog is dismissed, and a second tap on another row opens a new
        // one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        list(activity).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        list(activity).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Turning the display and sending one accelerometer reading with 9.8 on x makes the screen
        // close the dialog and start the waiting video within 2000 ms of looper time.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{9.8f, 0, 0}).build());
        idle(2000);
        assertFalse(dialog.isShowing());
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("City tour", ((TBVideoAsset) started.getSerializableExtra("ITEM_DATA")).getName());
    }

    /**
     * Binds one asset through a fresh view holder, so the adapter checks it against the table and
     * the disk; the returned asset carries whatever status the adapter set.
     */
    private TBVideoAsset bind(VideoAdapter adapter, String json) {
        TBVideoAsset asset = new Gson().fromJson(json, TBVideoAsset.class);
        List<TBVideoAsset> assets = new ArrayList<>();
        assets.add(asset);
        adapter.setData(assets);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(context), 0), 0);
        return asset;
    }

    @Test
    public void theAdapterReconcilesARowWithTheTableAndTheDisk() throws Exception {
        DataHelper.getInstance(context);
        VideoAdapter adapter = new VideoAdapter(context, null);
        String url = "http://127.0.0.1/files/a.mp4";

        // A table row whose file is missing is removed, and the asset stays available to download.
        TBVideoDownloads.save(url, new File(context.getFilesDir(), "videos/gone.mp4").getPath());
        TBVideoAsset asset = bind(adapter, "{name:'a',duration:1,url:'" + url + "'}");
        assertEquals(TBVideoAsset.StatusVideo.AVAILABLE_TO_DOWNLOAD, asset.getStatus());
        assertNull(TBVideoDownloads.searchVideoForURL(url));

        // A file at the asset's video path with no table row counts as downloaded, and a row is
        // saved for it.
        File file = AppTools.getVideoFile("a.mp4", context);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[10]);
        asset = bind(adapter, "{name:'a',duration:1,url:'" + url + "'}");
        assertEquals(TBVideoAsset.StatusVideo.DOWNLOADED_VIDEO, asset.getStatus());
        assertEquals(file.getPath(), TBVideoDownloads.searchVideoForURL(url).getLocalPath());

        // With the row gone, binding an asset marked DOWNLOAD_CANCELLED with a local path deletes
        // the file on disk and clears the path.
        TBVideoDownloads.deleteVideo(url);
        asset = bind(adapter, "{name:'a',duration:1,url:'" + url + "',status:'DOWNLOAD_CANCELLED',localPath:'x'}");
        assertFalse(file.exists());
        assertNull(asset.getLocalPath());
        assertNull(TBVideoDownloads.searchVideoForURL(url));
    }

    @Test
    public void theDownloadsTableFindsTheFirstRowOfAUrlAndDeletesThemAll() {
        DataHelper.getInstance(context);
        // u1 has two rows. The lookup gives the first one saved ("/p1"), deleteVideo removes both
        // and answers true, and a second call finds none and answers false; u2 is untouched.
        TBVideoDownloads.save("u1", "/p1");
        TBVideoDownloads.save("u1", "/p2");
        TBVideoDownloads.save("u2", "/p3");
        assertEquals("/p1", TBVideoDownloads.searchVideoForURL("u1").getLocalPath());
        assertTrue(TBVideoDownloads.deleteVideo("u1"));
        assertFalse(TBVideoDownloads.deleteVideo("u1"));
        assertNull(TBVideoDownloads.searchVideoForURL("u1"));
        assertEquals("/p3", TBVideoDownloads.searchVideoForURL("u2").getLocalPath());
    }

    @Test
    public void aFailedDownloadAnswersCode500AndTheErrorStatus() throws Exception {
        final AtomicReference<TBWriteFile> result = new AtomicReference<>();
        final AtomicReference<String> message = new AtomicReference<>();
        // A file the server does not have ends the task with code 500, no success, ERROR_DOWNLOAD
        // and a null error, while the progress callback receives a message.
        new TBDownloadTask(context, new Gson().fromJson("{url:'" + server.url() + "/files/missing.mp4'}", TBVideoAsset.class),
                new AppTools.TBResponseFile() {
                    public void response(TBWriteFile writeFile) {
                        result.set(writeFile);
                    }
                }, new TBDownloadTask.TBProgressDownload() {
                    public void onChangedProgress(int progress, String text, boolean active) {
                        message.set(text);
                    }
                }).execute();
        // Both callbacks must have fired before the checks, since they may arrive in either order.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return result.get() != null && message.get() != null;
            }
        });
        assertEquals(500, result.get().getCode());
        assertFalse(result.get().isSuccess());
        assertEquals(TBVideoAsset.StatusVideo.ERROR_DOWNLOAD, result.get().getStatusVideo());
        assertSame(null, result.get().getError());
    }
}
