/*
 * A serializable record of one video. The descriptive fields are only read here, while localPath,
 * status, progress and paused are the download and playback state that callers change through
 * setters.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBVideoAsset
 * <p>
 * One video of the platform's content list, with its download status on this device. Assets sort
 * by name.
 */
public class TBVideoAsset implements Serializable, Comparable<TBVideoAsset> {

    /**
     * The states a download can report; TBWriteFile reuses this enum for its result.
     */
    public enum StatusVideo {
        AVAILABLE_TO_DOWNLOAD, DOWNLOADING, DOWNLOADED_VIDEO, DOWNLOAD_CANCELLED, ERROR_DOWNLOAD
    }

    private String id;
    private String name;
    private String description;
    private String url;
    private String thumbnail;
    /**
     * In seconds.
     */
    private Integer duration;
    private String localPath;
    private StatusVideo status;
    private Integer progress;
    /**
     * Starts true: a video counts as playing only once the player has opened it.
     */
    private boolean paused = true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public StatusVideo getStatus() {
        return status;
    }

    public void setStatus(StatusVideo status) {
        this.status = status;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Orders by String.compareTo on the names, which is case-sensitive: "Zoo" sorts before "apple"
     * because 'Z' (90) is below 'a' (97). A null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(TBVideoAsset another) {
        return name.compareTo(another.name);
    }
}
