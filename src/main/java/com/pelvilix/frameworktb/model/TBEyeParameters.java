package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBEyeParameters
 * <p>
 * Holds the left and right values for the eyeParameter
 */
public class TBEyeParameters implements Serializable{
  /**
   * Both sides start null, and nothing requires them to be set or to differ.
   */
  private TBLRParameters left;
  private TBLRParameters right;

  public TBLRParameters getLeft() {
    return left;
  }

  public void setLeft(TBLRParameters left) {
    this.left = left;
  }

  public TBLRParameters getRight() {
    return right;
  }

  public void setRight(TBLRParameters right) {
    this.right = right;
  }
}
