/*
 * Callback that receives each TBNotification passed to a listener.
 */
package com.pelvilix.frameworktb.notification;

import com.pelvilix.frameworktb.model.TBNotification;

public interface NotificationListener {
    void notificationReceived(TBNotification notification);
}
