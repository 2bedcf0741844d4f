/*
 * STAND-IN for ExoPlayer (com.google.android.exoplayer2), which no registry here serves: the real
 * API's names with only what the app calls. It decodes nothing.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
