/*
 * Gathers one sample of a viewing session: cartesian and camera coordinates, player state, date
 * text, media time, stereo and gyroscope flags, camera detail and frustum. It is the element type
 * the POST_BEHAVIOR job carries, so it must stay serializable along with every object it
 * references.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBSessionPoints
 * <p>
 * Holds the coordinates and values of the video_operation
 */
public class TBSessionPoints implements Serializable {
  /**
   * With no constructor, references start null, the flags false and mediaDate 0 until set.
   */
  private TBCoordinates cartesian;
  private TBCoordinates camera;
  private TBPlayer player;
  /**
   * date is kept as text while mediaDate is a float; TBSessionData holds mediaDate as a String
   * instead.
   */
  private String date;
  private float mediaDate;
  private boolean stereo;
  private boolean gyroscope;
  private TBCameraDetail cameraDetail;
  private TBFrustum frustum;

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

  public float getMediaDate() {
    return mediaDate;
  }

  public TBCameraDetail getCameraDetail() {
    return cameraDetail;
  }

  public void setCameraDetail(TBCameraDetail cameraDetail) {
    this.cameraDetail = cameraDetail;
  }

  public void setMediaDate(float mediaDate) {
    this.mediaDate = mediaDate;
  }

  public boolean isStereo() {
    return stereo;
  }

  public void setStereo(boolean stereo) {
    this.stereo = stereo;
  }

  public boolean isGyroscope() {
    return gyroscope;
  }

  public void setGyroscope(boolean gyroscope) {
    this.gyroscope = gyroscope;
  }

  public TBFrustum getFrustum() {
    return frustum;
  }

  public void setFrustum(TBFrustum frustum) {
    this.frustum = frustum;
  }
}
