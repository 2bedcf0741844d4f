/*
 * Records the player's display and audio state as four booleans, all set together by the
 * constructor.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

public class TBPlayer implements Serializable {
  private boolean fullscreen;
  private boolean monoscopic;
  private boolean mute;
  private boolean gyroscopic;

  /**
   * Arguments map in order to fullscreen, monoscopic, mute and gyroscopic, so swapping two
   * booleans at a call site goes unnoticed by the compiler.
   */
  public TBPlayer(boolean mFullScreen, boolean mMonoscopic, boolean mMute, boolean mGyroscopic) {
    this.fullscreen = mFullScreen;
    this.monoscopic = mMonoscopic;
    this.mute = mMute;
    this.gyroscopic = mGyroscopic;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  public void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
  }

  public boolean isMonoscopic() {
    return monoscopic;
  }

  public void setMonoscopic(boolean monoscopic) {
    this.monoscopic = monoscopic;
  }

  public boolean isMute() {
    return mute;
  }

  public void setMute(boolean mute) {
    this.mute = mute;
  }

}
