/*
 * Stores a notification flag and a location flag in one private SharedPreferences file named after
 * this class, and sets up OneSignal around the notification flag. initOneSignal saves the flag and
 * then initialises OneSignal, swapping in a silencing received handler when notifications are off.
 * The getters read the flags back and default to false. initAudienceId only passes the context on
 * to TBAudienceId.
 */
package com.pelvilix.frameworktb;

import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.pelvilix.frameworktb.strategy.TBAudienceId;

public final class MDSettings {

    private static final String TB_NOTIFICATION_ENABLED = "TB_NOTIFICATION_ENABLED";
    private static final String TB_LOCATION_ENABLED = "TB_LOCATION_ENABLED";
    public static float VERTICAL_FOV = 60;

    public static void initOneSignal(Context context, boolean notificationEnabled,
                                     String googleAppId, String onesignalAppId,
                                     OneSignal.NotificationOpenedHandler notificationOpenedHandler,
                                     OneSignal.NotificationReceivedHandler notificationReceivedHandler) {
        SharedPreferences prefs = context.getSharedPreferences(MDSettings.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(TB_NOTIFICATION_ENABLED, notificationEnabled);
        editor.apply();
        // OneSignal is told not to show notifications while the app is in focus, whichever branch
        // runs next.
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.None);

        // When notifications are disabled, the caller's received handler is replaced by one that
        // clears posted notifications and turns off sound and vibration; the opened handler is
        // passed through either way.
        if (notificationEnabled)
            OneSignal.init(context, googleAppId, onesignalAppId, notificationOpenedHandler, notificationReceivedHandler);
        else
            OneSignal.init(context, googleAppId, onesignalAppId, notificationOpenedHandler, new OneSignal.NotificationReceivedHandler() {
                @Override
                public void notificationReceived(OSNotification notification) {
                    OneSignal.clearOneSignalNotifications();
                    OneSignal.enableSound(false);
                    OneSignal.enableVibrate(false);
                }
            });
    }

    public static void initAudienceId(Context context) {
        TBAudienceId.with(context);
    }

    /**
     * Returns false for a null context, or when initOneSignal has not yet stored a value.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean result = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(MDSettings.class.getSimpleName(), Context.MODE_PRIVATE);
            result = prefs.getBoolean(TB_NOTIFICATION_ENABLED, false);
        }
        return result;
    }

    /**
     * Expects a non-null context; the flag is only stored here and read back by isLocationEnabled.
     */
    public static void enableLocation(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(MDSettings.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(TB_LOCATION_ENABLED, enabled);
        editor.apply();
    }

    public static boolean isLocationEnabled(Context context) {
        boolean result = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(MDSettings.class.getSimpleName(), Context.MODE_PRIVATE);
            result = prefs.getBoolean(TB_LOCATION_ENABLED, false);
        }
        return result;
    }
}
