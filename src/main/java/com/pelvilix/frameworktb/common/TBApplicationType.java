/*
 * The two modes the app can run in, stored through TBApplication.setApplicationType.
 */
package com.pelvilix.frameworktb.common;

public enum TBApplicationType {
    STANDALONE,
    HOTSPOT_CREATOR
}
