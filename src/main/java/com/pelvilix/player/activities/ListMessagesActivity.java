/*
 * Shows the stored notifications through an ArrayAdapter that is refilled from
 * MDNotificationHelper after every change. Opening a notification marks it opened before its
 * dialog appears. An intent extra can open one directly when the screen starts.
 */
package com.pelvilix.player.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvilix.frameworktb.MDNotificationHelper;
import com.pelvilix.frameworktb.model.TBNotification;
import com.pelvilix.player.R;
import com.pelvilix.player.common.NotificationListener;
import com.pelvilix.player.common.UITools;

import java.util.Date;

/**
 * Lists the notifications, unopened first and in bold. A tap opens one in a dialog and marks it
 * opened; the dialog's second button deletes it. Started with NOTIFICATIONS_ID it opens that one.
 */
public class ListMessagesActivity extends AppCompatActivity implements NotificationListener {

    public static final String NOTIFICATIONS_ID = "com.pelvilix.player.common.NOTIFICATIONS_ID";

    private MDNotificationHelper mMDNotificationHelper;
    private ArrayAdapter<TBNotification> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_messages);
        UITools.init(this);
        mMDNotificationHelper = MDNotificationHelper.getInstance(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.messages);

        mAdapter = new ArrayAdapter<TBNotification>(this, R.layout.item_message, R.id.message_title) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates item_message and writes toString into message_title,
                // which the next lines overwrite. The created time is read as milliseconds and
                // shown in the device's date format.
                View view = super.getView(position, convertView, parent);
                TBNotification notification = getItem(position);
                TextView title = view.findViewById(R.id.message_title);
                title.setText(notification.getTitle());
                // Opened rows use normal weight and the opened colour; all others use bold and the
                // unread colour.
                title.setTypeface(null, notification.isOpened() ? Typeface.NORMAL : Typeface.BOLD);
                title.setTextColor(getResources().getColor(notification.isOpened() ? R.color.opened : R.color.unread));
                ((TextView) view.findViewById(R.id.message_text)).setText(notification.getMessage());
                ((TextView) view.findViewById(R.id.message_date)).setText(
                        DateFormat.getDateFormat(getContext()).format(new Date(notification.getCreatedTime())));
                return view;
            }
        };
        ListView listView = findViewById(R.id.messages_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoNotificationDetail(mAdapter.getItem(position));
            }
        });
        // The list is filled before the intent is checked, so it is populated before any dialog
        // opens.
        loadNotifications();

        String notificationId = getIntent().getStringExtra(NOTIFICATIONS_ID);
        // Without the extra, or when no stored notification has that id, the screen just shows the
        // list.
        if (notificationId != null) {
            TBNotification notification = mMDNotificationHelper.getNotificationById(notificationId);
            if (notification != null) {
                gotoNotificationDetail(notification);
            }
        }
    }

    private void loadNotifications() {
        // Cleared first, so a reload replaces the rows instead of appending duplicates.
        mAdapter.clear();
        mAdapter.addAll(mMDNotificationHelper.getNotifications());
    }

    @Override
    public void gotoNotificationDetail(final TBNotification notification) {
        // Marked opened and reloaded before the dialog, so the row loses its bold at once; "1" is
        // the value passed for opened.
        mMDNotificationHelper.changedOpened(notification.getNotificationId(), "1");
        loadNotifications();
        // The delete Runnable captures this notification, removes it by its id and refills the
        // list.
        UITools.showAlertDialog(this, notification.getTitle(), notification.getMessage(),
                getString(R.string.accept), getString(R.string.delete), null, new Runnable() {
                    @Override
                    public void run() {
                        mMDNotificationHelper.delete(notification.getNotificationId());
                        loadNotifications();
                    }
                }, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; super still runs, and its answer is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
