/*
 * Holds request-side session values, cartesian and camera coordinates, player state, a date and a
 * media date, as mutable serializable fields.
 */
package com.pelvilix.frameworktb.model.request;

import com.pelvilix.frameworktb.model.TBCoordinates;
import com.pelvilix.frameworktb.model.TBPlayer;

import java.io.Serializable;

/**
 * TBSessionData
 * <p>
 * Holds the data for the session
 */

public class TBSessionData implements Serializable {
  /**
   * There is no constructor, so every field is null until its setter runs.
   */
  private TBCoordinates cartesian;
  private TBCoordinates camera;
  private TBPlayer player;
  private String date;
  /**
   * Unlike TBSessionPoints, where mediaDate is a float, the media date here is text, so values
   * copied across need an explicit conversion.
   */
  private String mediaDate;

  public TBCoordinates getCartesian() {
    return cartesian;
  }

  public void setCartesian(TBCoordinates cartesian) {
    this.cartesian = cartesian;
  }

  public TBCoordinates getCamera() {
    return camera;
  }

  public void setCamera(TBCoordinates camera) {
    this.camera = camera;
  }

  public TBPlayer getPlayer() {
    return player;
  }

  public void setPlayer(TBPlayer player) {
    this.player = player;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getMediaDate() {
    return mediaDate;
  }

  public void setMediaDate(String mediaDate) {
    this.mediaDate = mediaDate;
  }
}
