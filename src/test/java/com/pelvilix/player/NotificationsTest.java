/*
 * Robolectric tests of the notification flow. They insert rows into OneSignal's notification table
 * the way a received push does, then check the list screen's unread badge and the messages screen
 * that opens, marks and deletes messages. A last test checks MDNotificationHelper's ordering and
 * how it answers once notifications are turned off. The context they use comes from ServerTest.
 */
package com.pelvilix.player;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignalDbHelper;
import com.pelvilix.frameworktb.MDNotificationHelper;
import com.pelvilix.frameworktb.MDSettings;
import com.pelvilix.frameworktb.model.TBNotification;
import com.pelvilix.player.activities.ListActivity;
import com.pelvilix.player.activities.ListMessagesActivity;
import com.pelvilix.player.common.UITools;

import com.pelvilix.ServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static com.pelvilix.TestSupport.await;
import static com.pelvilix.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class NotificationsTest extends ServerTest {


    /**
     * A row as OneSignal writes it when a push arrives.
     */
    private void received(String id, String title, int opened) {
        // Builds a row in the shape OneSignal stores. android_notification_id is derived from the
        // id's hash, so each id gets its own number. full_data carries google.sent_time, which the
        // third test shows the helper returning as getCreatedTime.
        ContentValues row = new ContentValues();
        row.put("notification_id", id);
        row.put("android_notification_id", id.hashCode());
        row.put("opened", opened);
        row.put("title", title);
        row.put("message", title + " text");
        row.put("full_data", "{\"google.sent_time\":1700000000000}");
        OneSignalDbHelper.getInstance(context).getWritableDatabase().insert("notification", null, row);
    }

    /**
     * Looks the item up in the toolbar's inflated menu. Menu.findItem gives null for an id that is
     * not in the menu.
     */
    private static MenuItem item(ListActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Gives the unread count shown on the messages item's action view, or "hidden" while the item
     * is invisible, so one string comparison covers both states.
     */
    private static String badge(ListActivity activity) {
        MenuItem messages = item(activity, R.id.menu_messages);
        return messages.isVisible() ? ((TextView) messages.getActionView()
                .findViewById(R.id.total_unreadMessage_text_view)).getText().toString() : "hidden";
    }

    private static ListView messages(ListMessagesActivity activity) {
        return (ListView) activity.findViewById(R.id.messages_list);
    }

    @Test
    public void theListCountsUnreadMessagesThatTheMessagesScreenOpensAndDeletes() throws Exception {
        received("a", "First", 0);
        received("b", "Second", 0);
        // Two unopened rows are inserted before the screen is created, so its first count already
        // sees them; the idle lets that count reach the badge.
        ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class).setup();
        idle(100);
        assertEquals("2", badge(list.get()));

        // Robolectric only records the activity that the click starts. The test takes that intent
        // and builds ListMessagesActivity from it itself.
        item(list.get(), R.id.menu_messages).getActionView().performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListMessagesActivity screen = Robolectric.buildActivity(ListMessagesActivity.class, started).setup().get();
        ListView rows = messages(screen);
        // "Second" was inserted last and is unopened, so it comes first. The helper orders
        // unopened rows newest first.
        assertEquals("Second", ((TBNotification) rows.getItemAtPosition(0)).getTitle());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Second text", shadowOf(dialog).getMessage().toString());
        // Clicking the row showed its text and marked it opened. Opened rows sort after unopened
        // ones, so "First" has moved to position 0.
        assertEquals("First", ((TBNotification) rows.getItemAtPosition(0)).getTitle());

        // Cycling the list screen through pause, stop and restart runs its resume path again,
        // which recounts unread rows: 2 minus the one just opened gives 1.
        list.pause().stop().restart().start().resume();
        assertEquals("1", badge(list.get()));

        // The dialog's negative button deletes the message it shows, leaving one row.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(1, rows.getCount());

        // An intent carrying NOTIFICATIONS_ID "a" opens that message's dialog straight away and
        // marks it opened, as a tap on a push would.
        ListMessagesActivity fromPush = Robolectric.buildActivity(ListMessagesActivity.class,
                new Intent(context, ListMessagesActivity.class).putExtra(ListMessagesActivity.NOTIFICATIONS_ID, "a")).setup().get();
        assertEquals("First text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(((TBNotification) messages(fromPush).getItemAtPosition(0)).isOpened());
    }

    @Test
    public void aPostedNotificationIsCountedAndShareAndInfoWork() throws Exception {
        final ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Waits until the launcher icon has been written under filesDir, because sharing attaches
        // that file.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return new File(context.getFilesDir(), ".Pelvilix Player/ic_launcher.png").exists();
            }
        });
        assertEquals("hidden", badge(activity));

        // Posting through UITools puts one notification in the shadow NotificationManager. After
        // idling, the badge goes from hidden to 1.
        UITools.showNotification(context, "Title", "Body", "n1");
        assertEquals(1, shadowOf(activity.getSystemService(android.app.NotificationManager.class)).size());
        idle(500);
        assertEquals("1", badge(activity));

        // Share starts a chooser that wraps an ACTION_SEND intent. Its stream Uri must open and
        // yield at least one byte.
        activity.onOptionsItemSelected(item(activity, R.id.menu_share_app));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(context.getString(R.string.info_to_share_app), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(context.getContentResolver().openInputStream(image).read() >= 0);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The help dialog here is the one opened by clicking the toolbar's first child.
        TextView help = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.help_text_info);
        assertTrue(help.getText().toString().startsWith("Tap a video to play it"));
    }

    @Test
    public void theHelperListsUnopenedFirstAndAnswersNothingWhenNotificationsAreOff() {
        // One opened row and two unopened rows, inserted in the order a, b, c.
        received("a", "Opened", 1);
        received("b", "Old", 0);
        received("c", "New", 0);
        MDNotificationHelper helper = MDNotificationHelper.getInstance(context);
        List<TBNotification> list = helper.getNotifications();
        assertEquals("New", list.get(0).getTitle());
        assertEquals("Old", list.get(1).getTitle());
        assertEquals("Opened", list.get(2).getTitle());
        assertEquals(1700000000000L, list.get(2).getCreatedTime());
        // Only the two unopened rows count as unread.
        assertEquals(2, helper.getUnreadNotification());

        // Passing false turns notifications off. From then on every helper query answers empty, 0,
        // null or false, even for rows that are still stored.
        MDSettings.initOneSignal(context, false, "0", "0", null, null);
        assertTrue(helper.getNotifications().isEmpty());
        assertEquals(0, helper.getUnreadNotification());
        assertNull(helper.getNotificationById("b"));
        assertFalse(helper.changedOpened("b", "1"));
        assertFalse(helper.delete("b"));
    }
}
