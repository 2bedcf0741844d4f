/*
 * Carries one notification's id, title, message, creation time, opened and dismissed flags and
 * full data as a mutable serializable record, with a plain getter and setter for every field.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBNotification
 * <p>
 * Holds the values for the notification
 */
public class TBNotification implements Serializable {

    private String notificationId;
    private boolean opened;
    private boolean dismissed;
    private String title;
    private String message;
    private long createdTime;
    private String fullData;


    /**
     * Shorter form: dismissed stays false and fullData null. Here opened comes after message, but
     * in the other constructor it comes before title, so an argument list can't be moved between
     * the two unchanged.
     */
    public TBNotification(String notificationId, String title, String message, boolean opened, long createdTime) {
        this.notificationId = notificationId;
        this.title = title;
        this.message = message;
        this.opened = opened;
        this.createdTime = createdTime;

    }

    /**
     * Full form setting every field, taking opened, dismissed, title, message, createdTime and
     * fullData in that order after the id.
     */
    public TBNotification(String notificationId, boolean opened, boolean dismissed, String title, String message, long createdTime, String fullData) {
        this.notificationId = notificationId;
        this.opened = opened;
        this.dismissed = dismissed;
        this.title = title;
        this.message = message;
        this.createdTime = createdTime;
        this.fullData = fullData;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getFullData() {
        return fullData;
    }

    public void setFullData(String fullData) {
        this.fullData = fullData;
    }

}
