/*
 * Holds a key and a value fixed at construction, with no setters. It is Serializable, so a
 * collection of them can be passed as one extra.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * KeyValue
 * <p>
 * One intent extra: its key and its value.
 */
public class KeyValue implements Serializable {
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
