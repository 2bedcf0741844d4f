/*
 * A serializable server answer with a single id that this class only reads.
 */
package com.pelvilix.frameworktb.model.response;

import java.io.Serializable;

/**
 * Session
 * <p>
 * The session that the server answers when one starts.
 */
public class Session implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
