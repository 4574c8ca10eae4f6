/*
 * Builds LinearLayout parameters for two slide-show views, a close button and square thumbnails,
 * by multiplying fixed base pixel sizes by factors from
 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice and truncating to int. The call with
 * true as its first argument scales widths and horizontal margins, and the call with false scales
 * the vertical margin.
 */
package com.brabedex.config;

import android.widget.LinearLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;

public class PortingConfigForSlideShow {

	
	
	
	public  static LinearLayout.LayoutParams getLayoutParamForCrossBtn (STANDARD_SCREEN_SIZE inputParam){
		
		
    	// Base width 38 becomes (int)(38 × factor), so a factor of 1.5 gives 57, while the height
    	// fills the parent.
    	float baseWidth				    =   38.0f;
		float baseMarginRight			=	10.0f;
		float baseMarginTop			    =	10.0f;
    	
		float currentWidth                                      
    	= baseWidth * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);

    	LinearLayout.LayoutParams layoutParam					
    	= new LinearLayout.LayoutParams((int)currentWidth, LinearLayout.LayoutParams.FILL_PARENT);
    	
    	int marginRight											
    	= (int)(baseMarginRight      * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false));
    	
    	// The top margin uses the false-argument factor, unlike the width and the right margin.
    	int marginTop                    						
    	= (int)(baseMarginTop    * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false));
    	
    	layoutParam.setMargins(0, marginTop, marginRight, 0);
    	
		return layoutParam;
	}
	
	
	
	public  static LinearLayout.LayoutParams getScaledlayoutParamsForSlideShowThumbImg 
	(STANDARD_SCREEN_SIZE inputParam){
		
		float baseWidth 											= 80.0f;
		float baseHeight											= 80.0f;
		float baseMargin 											= 5.0f;
		
		float currentWidth = baseWidth * ScreenDimensionCheckerPhone.
		getScaleFactorForCurrentDevice(true, 1,false);
		
		// Height is the width's scale ratio times 80, so the thumbnail stays square and follows
		// only the width factor. Margins scale the same way, so a factor of 1.5 gives 120×120 with
		// 7-pixel margins (7.5 truncated).
		float currentHeight = (currentWidth / baseWidth) * baseHeight;
		
		int scaledMargin = (int)( (currentWidth / baseWidth) * baseMargin);
		
		LinearLayout.LayoutParams   							layoutParam 
		=  new LinearLayout.LayoutParams((int)currentWidth, (int)currentHeight);
		
		layoutParam.setMargins(scaledMargin, scaledMargin, scaledMargin, scaledMargin );
		
	    return layoutParam;  
	}
	
	
	
	
}
