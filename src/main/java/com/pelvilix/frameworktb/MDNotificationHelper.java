/*
 * Reads and changes rows of the notification table kept by OneSignalDbHelper, returning counts,
 * lists and single entries as TBNotification objects. One shared instance, made by getInstance,
 * holds the Context each method needs. Every public method first checks that a Context is set and
 * that MDSettings reports notifications enabled; otherwise it returns 0, an empty list, null or
 * false without touching the database. Each call opens the helper's database, runs one query,
 * update or delete, then closes the database and the helper before returning.
 */
package com.pelvilix.frameworktb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.onesignal.OneSignalDbHelper;
import com.pelvilix.frameworktb.model.TBNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MDNotificationHelper {

    /**
     * Created on the first getInstance call; the Context passed then is kept for the life of the
     * process, and Contexts passed on later calls are ignored.
     */
    private static MDNotificationHelper sInstance = null;
    private Context context;

    public static synchronized MDNotificationHelper getInstance(Context context){
        if (sInstance == null){
            sInstance = new MDNotificationHelper();
            sInstance.setContext(context);
        }

        return sInstance;
    }

    /**
     * Get unReadNotification
     */
    public int getUnreadNotification() {
        int count = 0;

        if (context != null && MDSettings.isNotificationEnabled(context)) {
            OneSignalDbHelper oneSignalDbHelper = OneSignalDbHelper.getInstance(context);

            SQLiteDatabase database = oneSignalDbHelper.getReadableDatabase();
            // Counts rows whose opened column is "0"; the count comes back as the single column of
            // a single row, which is read as text and parsed.
            Cursor cursor = database.rawQuery("select count(*) as count from notification where opened = ?",
                    new String[]{"0"});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = Integer.parseInt(cursor.getString(0));
                }
            }
            cursor.close();
            database.close();
            oneSignalDbHelper.close();
        }

        return count;
    }

    /**
     * Get all notification
     */
    public List<TBNotification> getNotifications() {
        List<TBNotification> list = new ArrayList<>();

        if (context != null && MDSettings.isNotificationEnabled(context)) {
            OneSignalDbHelper oneSignalDbHelper = OneSignalDbHelper.getInstance(context);

            SQLiteDatabase database = oneSignalDbHelper.getReadableDatabase();
            // Sorts unopened rows (opened 0) before opened ones, and puts the highest _id first
            // within each group, so rows with ids 5 unopened, 7 opened and 3 unopened come back as
            // 5, 3, 7.
            Cursor cursor = database.rawQuery("select * from notification order by opened ASC, _id DESC",
                    null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each row starts at 0, so a row whose column 10 fails to parse gets 0.
                    long receivedAt = 0;
                    try {
                        // Column 10 is parsed as JSON and its google.sent_time number becomes the
                        // received time; a missing key or unparsable text leaves it at 0.
                        JSONObject jsonObject = new JSONObject(cursor.getString(10));
                        receivedAt = jsonObject.getLong("google.sent_time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Columns 1, 8 and 9 are passed as strings in that order, and column 6 becomes
                    // true only when its text is exactly "1".
                    list.add(new TBNotification(
                                    cursor.getString(1),
                                    cursor.getString(8),
                                    cursor.getString(9),
                                    cursor.getString(6).equals("1"),
                                    receivedAt
                            )
                    );
                    cursor.moveToNext();
                }
            }
            cursor.close();
            database.close();
            oneSignalDbHelper.close();
        }

        return list;
    }

    /**
     * Get specified notification by id
     */
    public TBNotification getNotificationById(String id) {
        TBNotification notification = null;

        if (context != null && MDSettings.isNotificationEnabled(context)) {
            OneSignalDbHelper oneSignalDbHelper = OneSignalDbHelper.getInstance(context);

            SQLiteDatabase database = oneSignalDbHelper.getReadableDatabase();
            Cursor cursor = database.rawQuery("select * from notification where notification_id = ?",
                    new String[]{id});

            // moveToFirst is false when no row has this notification_id, so the method then
            // returns null; when several rows match, only the first one is used.
            if (cursor != null && cursor.moveToFirst()) {
                long receivedAt = 0;
                try {
                    JSONObject jsonObject = new JSONObject(cursor.getString(10));
                    receivedAt = jsonObject.getLong("google.sent_time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notification = new TBNotification(
                        cursor.getString(1),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(6).equals("1"),
                        receivedAt
                );
            }
            cursor.close();
            database.close();
            oneSignalDbHelper.close();
        }

        return notification;
    }

    /**
     * Sets opened to the given value and dismissed to 1 on rows with this notification_id, and
     * returns true when at least one row changed.
     */
    public boolean changedOpened(String id, String opened) {
        boolean updated = false;

        if (context != null && MDSettings.isNotificationEnabled(context)) {
            OneSignalDbHelper oneSignalDbHelper = OneSignalDbHelper.getInstance(context);

            SQLiteDatabase database = oneSignalDbHelper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("opened", opened);
            cv.put("dismissed", 1);
            if (database.update(
                    "notification",
                    cv,
                    "notification_id = ?",
                    new String[]{id})
                    > 0) {
                updated = true;
            } else {
                updated = false;
            }

            database.close();
            oneSignalDbHelper.close();
        }

        return updated;
    }

    /**
     * Delete notification by id
     */
    public boolean delete(String id) {
        boolean deleted = false;

        if (context != null && MDSettings.isNotificationEnabled(context)) {
            OneSignalDbHelper oneSignalDbHelper = OneSignalDbHelper.getInstance(context);

            SQLiteDatabase database = oneSignalDbHelper.getReadableDatabase();
            // Returns true when at least one row with this notification_id was removed; an unknown
            // id gives false.
            if (database.delete("notification",
                    "notification_id = ?",
                    new String[]{id})
                    > 0) {
                deleted = true;
            } else {
                deleted = false;
            }
            database.close();
            oneSignalDbHelper.close();
        }

        return deleted;
    }

    /**
     * Only called from getInstance, right after the shared instance is created.
     */
    private void setContext(Context context) {
        this.context = context;
    }
}
