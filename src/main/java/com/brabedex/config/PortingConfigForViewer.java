/*
 * Builds LinearLayout and RelativeLayout parameters and Dimension values for viewer views by
 * scaling fixed base pixel values with ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice
 * and truncating to int. Widths and horizontal margins use the call with true as first argument.
 * Heights that keep a shape are derived from the width ratio, while standalone heights and top or
 * bottom margins use the call with false. getThumbImageDimension instead picks a fixed width from
 * the matched standard screen size and derives the height from the page aspect ratio in
 * ConfigurationParamsPhone.
 */
package com.brabedex.config;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Dimension;

public final class PortingConfigForViewer {


	
	

	
	
    
	
	public static   LinearLayout.LayoutParams getLayoutParamViewerLayout(STANDARD_SCREEN_SIZE inputParam ){

		// A full-width strip whose 250-pixel height scales with the false-argument factor; a
		// factor of 1.5 gives 375.
		float baseHeight = 250.0f;
		
    	float currentHeight                                      
    	= baseHeight * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);

    	LinearLayout.LayoutParams layoutParam					
    	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)currentHeight);
    	
    	return layoutParam;
	}
	
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForViewerTopBarLayout
	(STANDARD_SCREEN_SIZE inputParam ){

		float baseMarginTop = 10.0f;
		float baseHeight    = 40.0f;
		
    	
		
    	// Both the 40-pixel height and the 10-pixel top margin use the false-argument factor.
    	float currentHeight                                      
    	= baseHeight * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);
    	
    	
    	
    	// LinearLayout.LayoutParams.FILL_PARENT is the same inherited ViewGroup.LayoutParams
    	// constant, so it means fill-parent for these RelativeLayout params too.
    	RelativeLayout.LayoutParams layoutParam					
    	= new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)currentHeight);
    	
    	float currentMarginTop                      
    	= baseMarginTop * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);
    	
    	
    	
    	layoutParam.setMargins(0,(int)currentMarginTop, 0,0);
    	
    	
    	return layoutParam;
	}
	
	
	
	
	
	public static LinearLayout.LayoutParams getLayoutParamForViewerPageButton
	(STANDARD_SCREEN_SIZE inputParam ){

		float baseWidth                                             = 35.0f;
		float baseHeight                                            = 18.0f;
		
    	float currentWidth                                      
    	= baseWidth * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
    	
    	// The 35:18 shape is kept through the width ratio; a factor of 2 gives 70×36.
    	float currentHeight                                      
    	= (currentWidth/baseWidth) * baseHeight;


    	LinearLayout.LayoutParams layoutParam					
    	= new LinearLayout.LayoutParams((int)currentWidth, (int)currentHeight);
    	
    	

    	// Top and bottom margins are a fixed 10 pixels, passed without any scale factor, unlike
    	// the other margins in this file.
    	layoutParam.setMargins(0,10 ,0,10);
    	
    	
    	return layoutParam;
	}
	
	
	
	
	public static  LinearLayout.LayoutParams  getLayoutParamForViewerBookMarkButton 
	(STANDARD_SCREEN_SIZE inputScreenSize ){
		
		
    	float baseMarginTop 		= 10.0f;
    	float baseMaginLeft			= 20.0f;
    	float baseMaginBottom		= 10.0f;
    	
    	float baseWidth 			= 76.0f;
    	float baseHeight    		= 20.0f;

    	
    	float currentWidth                                      
    	= baseWidth * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
    	
    	float currentHeight                                      
    	= (currentWidth/baseWidth) * baseHeight;

    	LinearLayout.LayoutParams layoutParam					
    	= new LinearLayout.LayoutParams((int)currentWidth, (int)currentHeight);
    	
    	
    	// The left margin scales with the true-argument factor, top and bottom with the
    	// false-argument one, and the right margin stays zero.
    	float currentMarginLeft                      
    	= baseMaginLeft * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
    	
    	float currentMarginTop                      
    	= baseMarginTop * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);
    	
    	float currentMarginBottom                      
    	= baseMaginBottom * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);
    	
    	
    	
    	layoutParam.setMargins((int)currentMarginLeft, 
    	(int)currentMarginTop, 0, (int)currentMarginBottom);
    	
    	
		return layoutParam;
	}
	
	
	
	
	
	
	public static  RelativeLayout.LayoutParams getLayoutParamForHorizontalScrollView(
			STANDARD_SCREEN_SIZE inputSize){
		
		
		
		// Plain fill-parent params with no rules or margins.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		return rp;
		
	}
	
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForViewerProgressBarLayout
	(STANDARD_SCREEN_SIZE inputParam ){
		
		
		float baseWidth                                             = 200.0f;
		float baseHeight                                            = 40.0f;
		
    	float currentWidth                                      
    	= baseWidth * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
    	
    	// Height 40 follows the width ratio, so a factor of 1.5 gives 300×60.
    	float currentHeight                                      
    	= (currentWidth/baseWidth) * baseHeight;


    	RelativeLayout.LayoutParams layoutParam					
    	= new RelativeLayout.LayoutParams((int)currentWidth, (int)currentHeight);
    	
    	
    	return layoutParam;
    	
    	
	}


	public static  LinearLayout.LayoutParams getLayoutParamForViewerWebViewHolder
    (STANDARD_SCREEN_SIZE inputParam ){
    	
    	
    	float baseWidth             = 130.0f ;
    	
		// Only the 130-pixel width scales; the height wraps its content.
		float currentWidth          = baseWidth * ScreenDimensionCheckerPhone.
		                              getScaleFactorForCurrentDevice(true,1,false);
		
		LinearLayout.LayoutParams layoutParam = 
		         new LinearLayout.LayoutParams((int)currentWidth, 
		                                        LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	return layoutParam;
    	
    }




	public  static LinearLayout.LayoutParams getLayoutParamForViewerPageMainLayout
    (STANDARD_SCREEN_SIZE inputParam ){



		float baseWidth        = 150.0f;

		
		
		float currentWidth     = baseWidth * ScreenDimensionCheckerPhone.
		                         getScaleFactorForCurrentDevice(true,1,false);
	
		LinearLayout.LayoutParams layoutParam 	
		= new LinearLayout.LayoutParams((int)currentWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		return layoutParam;


	}





	/**
	 * Square 150 holder; getDimenForViewerCustomImagePage computes the same numbers, so changing
	 * one base size without the other makes the two disagree.
	 */
	public static  RelativeLayout.LayoutParams getLayoutParamForViewerItemHolder
	(STANDARD_SCREEN_SIZE inputParam ){
		
		float baseWidth                    = 150.0f;
		float baseHeight                   = 150.0f;
		
		float currentWidth                 = baseWidth * ScreenDimensionCheckerPhone.
		                                     getScaleFactorForCurrentDevice(true,1,false);
		
		float currentHeight                = (currentWidth/baseWidth)* baseHeight;
		
		RelativeLayout.LayoutParams layoutParam                       
		= new RelativeLayout.LayoutParams((int)currentWidth , (int)currentHeight);
		
		
		return layoutParam;
		
	}
	
	
	
	
	
	public static Dimension getDimenForViewerCustomImagePage
	(STANDARD_SCREEN_SIZE inputParam){
		
		
		float baseWidth                    = 150.0f;
		float baseHeight                   = 150.0f;
		
		float currentWidth                 = baseWidth * ScreenDimensionCheckerPhone.
		                                     getScaleFactorForCurrentDevice(true,1,false);
		
		float currentHeight                = (currentWidth/baseWidth)* baseHeight;
		// Returns the same square size as a Dimension instead of layout params; a factor of 1.5
		// gives 225×225.
		Dimension dimen                       = new Dimension((int)currentWidth , (int)currentHeight);
		
		
		return dimen;
		
	}
	
	
	
	
	
	
	public static RelativeLayout.LayoutParams 
	getLayoutParamForViewerPageName(STANDARD_SCREEN_SIZE inputParam ){

		float baseMarginTop				= 150.0f;
		float baseWidth                 = 150.0f;
		float baseHeight                = 40.0f;

		float currentWidth              = baseWidth * ScreenDimensionCheckerPhone.
		                                  getScaleFactorForCurrentDevice(true,1,false);
		
		float currentHeight             = (currentWidth/baseWidth) * baseHeight;

		RelativeLayout.LayoutParams layoutParam = 
		new  RelativeLayout.LayoutParams((int)currentWidth,(int)currentHeight);
		
		// The top margin uses base 150, the same number as the item holder's side, but it scales
		// with the false-argument factor while the holder uses the true-argument one, so the two
		// differ when the factors differ.
		float currentMarginTop          = baseMarginTop
		                                * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);
		
		layoutParam.setMargins(0, (int)currentMarginTop, 0, 0);
		
		return layoutParam;


	}
	
	
	/**
	 * Returns 62 scaled by the true-argument factor and truncated, so 62 × 1.5 = 93.
	 */
	public static int getScaleFactor(STANDARD_SCREEN_SIZE inputScreenSize){
		
		int baseFactor = 62 ;
		
		float scaledFactor = baseFactor * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		
		
		return (int)scaledFactor;
		
	}
	
	public static Dimension getThumbImageDimension(){
		
		Dimension mDimenThumbImg = new Dimension(0,0);
			// DIMEN_480x800 and DIMEN_720x1280 both give width 200, and any other matched size
			// gives 160; getMatchingStandardScreenSize is called again for the second test.
			if (STANDARD_SCREEN_SIZE.DIMEN_480x800.equals 
			   (ScreenDimensionCheckerPhone.getMatchingStandardScreenSize())){
				 	mDimenThumbImg.width = 200;		  
			  
			}else if (STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals 
					   (ScreenDimensionCheckerPhone.getMatchingStandardScreenSize())){
				 	mDimenThumbImg.width = 200;		  
			  
			}else{ 
	              mDimenThumbImg.width =   160;
			}
	       
	       // Height is the chosen width times ConfigurationParamsPhone.getAspectRatioOfPage(),
	       // truncated; a ratio of 1.5 turns 160 into 240.
	       mDimenThumbImg.height = (int)(mDimenThumbImg.width * ConfigurationParamsPhone.getAspectRatioOfPage());

		
		return mDimenThumbImg;
	}
	
	
	
}
