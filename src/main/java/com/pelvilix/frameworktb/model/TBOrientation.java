/*
 * Pairs two forms of one orientation, an Euler triple held as TBCoordinates and a quaternion; they
 * are set separately, so nothing keeps the two in agreement.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBOrientation
 * <p>
 * Holds the euler and quaternion values of the orientation
 */
public class TBOrientation implements Serializable {
  private TBCoordinates euler;
  private TBQuaternion quaternion;

  public TBOrientation(TBCoordinates euler, TBQuaternion quaternion) {
    this.euler = euler;
    this.quaternion = quaternion;
  }

  public TBCoordinates getEuler() {
    return euler;
  }

  public void setEuler(TBCoordinates euler) {
    this.euler = euler;
  }

  public TBQuaternion getQuaternion() {
    return quaternion;
  }

  public void setQuaternion(TBQuaternion quaternion) {
    this.quaternion = quaternion;
  }
}
