/*
 * Holds three field-of-view values, maximum, minimum and recommended, for one side of the eye
 * parameters, as mutable serializable fields.
 */
package com.pelvilix.frameworktb.model;

import java.io.Serializable;

/**
 * TBLRParameters
 * <p>
 * Holds the values for the maximum, minimum and recommended fov
 */
public class TBLRParameters implements Serializable{
  /**
   * Nothing here keeps the three values ordered or non-null; all start null and each may be set on
   * its own.
   */
  private TBFieldOfView maximumFieldOfView;
  private TBFieldOfView minimumFieldOfView;
  private TBFieldOfView recommendedFieldOfView;

  public TBFieldOfView getMaximumFieldOfView() {
    return maximumFieldOfView;
  }

  public void setMaximumFieldOfView(TBFieldOfView maximumFieldOfView) {
    this.maximumFieldOfView = maximumFieldOfView;
  }

  public TBFieldOfView getMinimumFieldOfView() {
    return minimumFieldOfView;
  }

  public void setMinimumFieldOfView(TBFieldOfView minimumFieldOfView) {
    this.minimumFieldOfView = minimumFieldOfView;
  }

  public TBFieldOfView getRecommendedFieldOfView() {
    return recommendedFieldOfView;
  }

  public void setRecommendedFieldOfView(TBFieldOfView recommendedFieldOfView) {
    this.recommendedFieldOfView = recommendedFieldOfView;
  }
}
