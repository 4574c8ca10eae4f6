/*
 * Computes pixel sizes for the refresh area: the update bar's height and top margin, and the
 * refresh icon and label. Each value is a fixed base times the device scale factor, truncated to
 * int; two-sided sizes take the height from the scaled width to keep the base proportions.
 */
package com.brabedex.config;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Dimension;

public class PortingConfigForRefresh {
  /**
   * Only height is filled; width keeps whatever value a new Dimension starts with.
   */
  public static Dimension getDimensionForUpdateLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 50 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    objDimension.height=(int)fltconfigvalue;
    return objDimension;
  }
  
  public static Dimension getDimensionForRefreshImage(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 22 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // The base icon is 22 by 23, so a factor of 2 gives 44 by 46.
    float propvalue = (fltconfigvalue / 22) * 23;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  public static Dimension getDimensionForRefreshTextView(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 170 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // The base label is 170 by 35, so a factor of 1.5 gives 255 by 52.5, with the height truncated
    // to 52.
    float propvalue = (fltconfigvalue / 170) * 35;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  public static int getMarginTopForUpdateLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 30 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
}
