package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBHMDVRDevice
 * <p>
 * Holds the eye parameters of the HMD VR device.
 */

public class TBHMDVRDevice implements Serializable {
  /**
   * Starts null; nothing fills eyeParameters unless setEyeParameters is called.
   */
  private TBEyeParameters eyeParameters;

  public TBEyeParameters getEyeParameters() {
    return eyeParameters;
  }

  public void setEyeParameters(TBEyeParameters eyeParameters) {
    this.eyeParameters = eyeParameters;
  }
}
