/*
 * Computes pixel sizes and margins for the menu bar's tab and buttons. Each method scales a fixed
 * base value by ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice and truncates to int.
 * Button heights are the scaled width divided by the base width, times the base height, so each
 * button keeps its base proportions. Most buttons share a base height of 29, which lines them up
 * in one row. The methods keep no state and can be called in any order.
 */
package com.brabedex.config;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Dimension;

public class PortingConfigForMenuBar {
  /**
   * Only height is filled, at 50 times the factor; width keeps whatever value a new Dimension
   * starts with.
   */
  public static Dimension getDimensionForMenuTab(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 50 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    objDimension.height=(int)fltconfigvalue;
    return objDimension;
  }
  
  public static Dimension getDimensionForSettingButn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 40 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // Because the base width and height are both 40, the height equals the width apart from float
    // rounding, so the button stays square: a factor of 1.5 gives 60 by 60.
    float propvalue = (fltconfigvalue / 40) * 40;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The base is 40 by 29, so a factor of 2 gives 80 by 58.
   */
  public static Dimension getDimensionForViewerButn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 40 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 40) * 29;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The base height is 28, one less than the other buttons with a height of 29.
   */
  public static Dimension getDimensionForContentButn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 50 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 50) * 28;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The base is 39 by 29, so a factor of 1.5 gives 58.5 by 43.5, which truncate to 58 by 43.
   */
  public static Dimension getDimensionForRefreshButn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 39 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 39) * 29;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * This button is taller than it is wide, at 18 by 29; a factor of 2 gives 36 by 58.
   */
  public static Dimension getDimensionForRssButn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 18 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 18) * 29;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The refresh, RSS and content margins all use a base of 10 and the same call, so at any factor
   * they come out equal.
   */
  public static int getMarginLeftForRefreshBtn(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 10 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  public static int getMarginLeftForRssBtn(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 10 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  public static int getMarginRightForContentBtn(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 10 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * The base right margin is 45, so a factor of 1.5 gives 67.5, which truncates to 67.
   */
  public static int getMarginRightForViwerBtn(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 45 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  public static Dimension getDimensionForCoverButn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 32 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    //29/32=0.90625
    float propvalue = (fltconfigvalue * 0.90625f);
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
    /**
     * The base is 38 by 29, so a factor of 1.5 gives 57 by 43 after truncation.
     */
    public static Dimension getDimensionForLibButn(STANDARD_SCREEN_SIZE ScreenSize) {
      Dimension objDimension=new Dimension();
      float fltconfigvalue = 38 *ScreenDimensionCheckerPhone.
          getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
      float propvalue = (fltconfigvalue / 38) * 29;
      objDimension.width=(int)fltconfigvalue;
      objDimension.height=(int)propvalue;
      return objDimension;
    }
    
    /**
     * At 54 by 29, this is the widest button in the bar.
     */
    public static Dimension getDimensionForBookMarkButn(STANDARD_SCREEN_SIZE ScreenSize) {
      Dimension objDimension=new Dimension();
      float fltconfigvalue = 54 *ScreenDimensionCheckerPhone.
          getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
      float propvalue = (fltconfigvalue / 54) * 29;
      objDimension.width=(int)fltconfigvalue;
      objDimension.height=(int)propvalue;
      return objDimension;
    }
    
    public static Dimension getDimensionForPinterestButn(STANDARD_SCREEN_SIZE ScreenSize) {
      Dimension objDimension=new Dimension();
      float fltconfigvalue = 45 *ScreenDimensionCheckerPhone.
          getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
      float propvalue = (fltconfigvalue / 45) * 29;
      objDimension.width=(int)fltconfigvalue;
      objDimension.height=(int)propvalue;
      return objDimension;
    }
    
      /**
       * The base is 30 by 29, so the button is nearly square at every factor.
       */
      public static Dimension getDimensionForShareButn(STANDARD_SCREEN_SIZE ScreenSize) {
        Dimension objDimension=new Dimension();
        float fltconfigvalue = 30 *ScreenDimensionCheckerPhone.
            getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
        float propvalue = (fltconfigvalue / 30) * 29;
        objDimension.width=(int)fltconfigvalue;
        objDimension.height=(int)propvalue;
        return objDimension;
      }
      
      /**
       * The left and right margins share a base of 12 and the same call, so they match; a factor
       * of 1.5 gives 18.
       */
      public static int getMarginLeftTopMenuBtn(STANDARD_SCREEN_SIZE ScreenSize) {
        float fltconfigvaluemrgn = 12 *ScreenDimensionCheckerPhone.
            getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
        return (int)fltconfigvaluemrgn;
      }
      
      public static int getMarginRightForTopMenuBtn(STANDARD_SCREEN_SIZE ScreenSize) {
        float fltconfigvaluemrgn = 12 *ScreenDimensionCheckerPhone.
            getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
        return (int)fltconfigvaluemrgn;
      }
}
