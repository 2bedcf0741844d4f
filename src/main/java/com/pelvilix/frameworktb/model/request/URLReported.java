/*
 * A serializable holder of one url string, fixed by the constructor and offering no accessors.
 */
package com.pelvilix.frameworktb.model.request;

import java.io.Serializable;

/**
 * URLReported
 * <p>
 * Holds the url of the video played in the session.
 */
public class URLReported implements Serializable {
    private String url;

    public URLReported(String url) {
        this.url = url;
    }
}
