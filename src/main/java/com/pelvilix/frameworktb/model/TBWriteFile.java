/*
 * A serializable result of writing a download, filled field by field through setters. The error
 * text has no setter, so this class only reads it.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBWriteFile
 * <p>
 * The result of a download: the file's path, a response code, success and the video's status.
 */
public class TBWriteFile implements Serializable {
    private String path;
    private int code;
    private boolean success;
    private String error;
    private TBVideoAsset.StatusVideo statusVideo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public TBVideoAsset.StatusVideo getStatusVideo() {
        return statusVideo;
    }

    public void setStatusVideo(TBVideoAsset.StatusVideo statusVideo) {
        this.statusVideo = statusVideo;
    }
}
