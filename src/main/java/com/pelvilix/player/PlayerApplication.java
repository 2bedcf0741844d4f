/*
 * Runs once per process in onCreate, before any activity, so both notification handlers are in
 * place whenever a push arrives or is opened. The audience id is set up after OneSignal.
 */
package com.pelvilix.player;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.pelvilix.frameworktb.MDSettings;
import com.pelvilix.player.activities.ListMessagesActivity;
import com.pelvilix.player.common.UITools;

/**
 * The app's start: OneSignal with notifications on (a received push is posted as the app's own
 * notification; an opened one opens the messages screen on it) and the audience id.
 */
public class PlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MDSettings.initOneSignal(this, true, getString(R.string.google_project_number), getString(R.string.onesignal_app_id),
                new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        Intent intent = new Intent(PlayerApplication.this, ListMessagesActivity.class);
                        // The id travels as an extra that ListMessagesActivity reads to open that
                        // message in its dialog.
                        intent.putExtra(ListMessagesActivity.NOTIFICATIONS_ID, result.notification.payload.notificationID);
                        // Needed because the Application context starts the activity outside any
                        // existing task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                },
                new OneSignal.NotificationReceivedHandler() {
                    @Override
                    public void notificationReceived(OSNotification notification) {
                        // Title, body and id are passed on exactly as they came in the payload.
                        UITools.showNotification(PlayerApplication.this, notification.payload.title,
                                notification.payload.body, notification.payload.notificationID);
                    }
                });
        MDSettings.initAudienceId(this);
    }
}
