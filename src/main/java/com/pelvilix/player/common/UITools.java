/*
 * Static UI helpers for progress dialogs, toasts, snackbars, alert dialogs, activity launches and
 * system notifications. Most helpers use the shared static context, so init must run before them.
 * showNotification posts a system notification that opens ListMessagesActivity and then sends a
 * local HIDE_NOTIFICATIONS broadcast carrying the same job id. getScreenOrientation turns the
 * display rotation and configuration into an ActivityInfo orientation constant.
 */
package com.pelvilix.player.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilix.frameworktb.model.KeyValue;
import com.pelvilix.player.R;
import com.pelvilix.player.activities.ListMessagesActivity;

import java.io.Serializable;
import java.util.List;

public class UITools {

    /**
     * Action of the local broadcast that showNotification sends after posting, with the job id as
     * an extra.
     */
    public static final String HIDE_NOTIFICATIONS = "com.pelvilix.player.common.HIDE_NOTIFICATIONS";
    private static final int NOTIFICATION_ID = 101;
    private static final String TAG = "Pelvilix";
    /**
     * Context used by every helper that takes no context argument; it is replaced each time init
     * is called.
     */
    public static Context mContext;
    /**
     * Holds the dialog from the last show request so a later hide request can dismiss it.
     */
    private static ProgressDialog mPDialog;

    private UITools(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Stores the context in the static field; the returned instance is needed only for the
     * instance showToast.
     */
    public static UITools init(Context mContext)
    {
        return new UITools(mContext);
    }

    /**
     * Passing false dismisses the dialog stored by an earlier true call, so a hide request must
     * come after a show request.
     */
    public static void showPDialog(String message, Boolean isShow)
    {
        if(isShow) {
            mPDialog = new ProgressDialog(mContext);
            mPDialog.setMessage(message);
            mPDialog.setIndeterminate(false);
            mPDialog.setCancelable(false);
            mPDialog.show();
        }
        else
        {
            mPDialog.dismiss();
            mPDialog.cancel();
        }
    }

    /**
     * Adds one extra per pair in list order, so a key repeated later in the list overwrites the
     * earlier value; a null or empty list launches with no extras.
     */
    public static void showActivity(Class<?> mClass, List<KeyValue> data)
    {
        Intent mIntent = new Intent(mContext, mClass);
        if (data != null && data.size() > 0)
        {
            for (int i = 0; i < data.size(); i++)
            {
                mIntent.putExtra(data.get(i).getKey(), data.get(i).getValue());
            }
        }
        mContext.startActivity(mIntent);
    }

    /**
     * Instance overload that still reads the static context and always uses the short duration.
     */
    public void showToast(String message)
    {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message, int length)
    {
        Toast.makeText(mContext, message, length).show();
    }

    public static void showActivity(Class<?> mClass)
    {
        mContext.startActivity(new Intent(mContext, mClass));
    }

    /**
     * The object travels under the fixed key "ITEM_DATA", which the target activity must read.
     */
    public static void showActivity(Class<?> mClass , Serializable serializable) {
        Intent mIntent = new Intent(mContext, mClass);
        mIntent.putExtra("ITEM_DATA", serializable);
        mContext.startActivity(mIntent);
    }

    public static void showActivity(Class<?> mClass, KeyValue data)
    {
        Intent mIntent = new Intent(mContext, mClass);
        mIntent.putExtra(data.getKey(), data.getValue());
        mContext.startActivity(mIntent);
    }

    /**
     * Both color arguments are color resource ids, not color values.
     */
    public static void showSnackBar(View view, String message, Integer background, int textColor) {
        SpannableStringBuilder snackbarText = new SpannableStringBuilder();
        snackbarText.append(message);
        Snackbar mSnackbar = Snackbar.make(view,snackbarText, Snackbar.LENGTH_LONG);
        // When background is null the snackbar keeps its default colors and textColor is ignored.
        if(background != null)
        {
            // Context.getColor exists from API 23; older releases take the Resources.getColor
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mSnackbar.getView().setBackgroundColor(mContext.getColor(background));
                ((TextView) mSnackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(mContext.getColor(textColor));
            }
            else
            {
                mSnackbar.getView().setBackgroundColor(mContext.getResources().getColor(background));
                ((TextView) mSnackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(mContext.getResources().getColor(textColor));
            }
        }
        mSnackbar.show();
    }

    /**
     * A null title or message is left off the builder, a null strNoOption omits the negative
     * button, and a non-null vw becomes the dialog's custom content.
     */
    public static void showAlertDialog(Context context, String title, String message, String strYesOption, String strNoOption, Runnable optYes, Runnable optNo, View vw) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if(title !=null)
            alertDialog.setTitle(title);

        if(message !=null)
            alertDialog.setMessage(message)
            .setCancelable(false);

        // The dialog cannot be dismissed with back or an outside tap, so a button press is the
        // only way to close it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(strYesOption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {

                    // Without a yes action the button only closes the dialog; an exception from
                    // the action is printed and not rethrown.
                    if (optYes != null) {
                        optYes.run();
                    } else
                        dialog.cancel();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        if(strNoOption !=null) {
            alertDialog.setNegativeButton(strNoOption, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                try {
                    if (optNo != null) {
                        optNo.run();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                    // Runs after optNo even when it threw, so the negative button always closes
                    // the dialog.
                    dialog.cancel();
                }
            });
        }
        if(vw !=null)
            alertDialog.setView(vw);

        final AlertDialog alert = alertDialog.create();

        alert.show();
    }

    /**
     * Shows a single OK button that only closes the dialog, using the shared static context.
     */
    public static void makeAlertMessage(String msg) {
        UITools.showAlertDialog(mContext , null , msg , "OK" , null , null , null , null);
    }

    /**
     * Portrait and landscape each split into normal and reverse by rotation; any other
     * configuration value yields UNSPECIFIED.
     */
    public static int getScreenOrientation(Activity context)
    {
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;

        int screenOrientation = 0;
        switch(orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // For example, portrait with ROTATION_90 or ROTATION_180 falls through to
                // REVERSE_PORTRAIT.
                if(rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_270) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // For example, landscape with ROTATION_270 gives REVERSE_LANDSCAPE.
                if(rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_90) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        return screenOrientation;
    }


    public static void showNotification(Context context, String title, String message, String jobId) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, ListMessagesActivity.class);

        intent.putExtra(ListMessagesActivity.NOTIFICATIONS_ID, jobId);
        // Every call uses request code 0 with the same target, so FLAG_UPDATE_CURRENT refreshes
        // the extras of one shared PendingIntent to the latest jobId.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification mNotification = builder.setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher_purple)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendIntent)
                .build();
        // Sets auto-cancel again on the built notification, so tapping it removes it.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The low 32 bits of the current time give each post its own id, so a new notification is
        // added beside earlier ones instead of replacing them.
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, mNotification);

        // Only receivers registered with LocalBroadcastManager in this app see this broadcast,
        // which goes out right after the notification is posted.
        Intent intentNotification = new Intent();
        intentNotification.setAction(HIDE_NOTIFICATIONS);
        intentNotification.putExtra(ListMessagesActivity.NOTIFICATIONS_ID, jobId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentNotification);
    }

    /**
     * Cancels every notification this app has posted, including those from showNotification.
     */
    public static void removeNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
