/*
 * Only the constructor sets the three strings. There are no getters, so the values can be reached
 * only through serialization or reflection.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBAudience
 * <p>
 * Holds the audience id of this install: user id, package name and install date.
 */
public class TBAudience implements Serializable {
    private String userId;
    private String packageName;
    private String installDate;

    public TBAudience(String userId, String packageName, String installDate) {
        this.userId = userId;
        this.packageName = packageName;
        this.installDate = installDate;
    }
}
