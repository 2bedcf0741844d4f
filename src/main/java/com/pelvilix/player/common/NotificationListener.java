/*
 * Callback through which a notification is opened in its detail view.
 */
package com.pelvilix.player.common;

import com.pelvilix.frameworktb.model.TBNotification;

public interface NotificationListener {

    void gotoNotificationDetail(TBNotification notification);
}
