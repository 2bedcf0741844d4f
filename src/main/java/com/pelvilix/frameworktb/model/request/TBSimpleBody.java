/*
 * Pairs a content id with a device description in one serializable body.
 */
package com.pelvilix.frameworktb.model.request;

import com.pelvilix.frameworktb.model.TBDevice;

import java.io.Serializable;

/**
 * TBSimpleBody
 * <p>
 * Adding contentId and device detail to the POJO
 */
public class TBSimpleBody implements Serializable {

  /**
   * Both fields start null and are only set through the setters.
   */
  private String contentId;

  private TBDevice device;

  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public TBDevice getDevice() {
    return device;
  }

  public void setDevice(TBDevice device) {
    this.device = device;
  }

}
