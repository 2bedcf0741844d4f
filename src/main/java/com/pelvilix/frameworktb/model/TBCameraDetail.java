/*
 * Groups a camera's field of view, position and orientation into one serializable value, filled by
 * the constructor and replaceable through setters.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBCameraDetail
 * <p>
 * Holds the values for the camera details.
 */
public class TBCameraDetail implements Serializable {
  private TBFieldOfView fov;
  private TBCoordinates position;
  private TBOrientation orientation;

  /**
   * No checks are made, so any argument may be null; when serialized, each non-null field must
   * itself be Serializable.
   */
  public TBCameraDetail(TBFieldOfView fov, TBCoordinates position, TBOrientation orientation) {
    this.fov = fov;
    this.position = position;
    this.orientation = orientation;
  }

  public TBFieldOfView getFov() {
    return fov;
  }

  public void setFov(TBFieldOfView fov) {
    this.fov = fov;
  }

  public TBCoordinates getPosition() {
    return position;
  }

  public void setPosition(TBCoordinates position) {
    this.position = position;
  }

  public TBOrientation getOrientation() {
    return orientation;
  }

  public void setOrientation(TBOrientation orientation) {
    this.orientation = orientation;
  }
}
