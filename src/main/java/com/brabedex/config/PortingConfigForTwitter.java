/*
 * Builds RelativeLayout and LinearLayout parameters and one text size for a tweet panel and its
 * comment box. Each size is a fixed base pixel value multiplied by a
 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice factor and truncated to int. Every
 * method except the text-size one returns a newly built params object, so changing one result does
 * not affect another. Several results add RelativeLayout rules that name sibling ids (tv_tw_post,
 * comment_editText, tweet_main_layout), so the placement applies only when the views given these
 * params share a RelativeLayout parent with views carrying those ids.
 */
package com.brabedex.config;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.velrefen.expatlivinghk.R;

public class PortingConfigForTwitter {

	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterHolder (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		// Width 306 scales with the true-argument factor, so a factor of 1.5 gives 459; the height
		// fills the parent and the holder is pinned to the parent's right edge.
		float baseWidth =  306.0f;
		
		float scaledWidth  = baseWidth * 
		ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, RelativeLayout.LayoutParams.FILL_PARENT);
		                  layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		return layoutParam;
	}
	
	
	
	
	
	public static LinearLayout.LayoutParams getLayoutParamForTwitterPauseHolder (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseHeight =  50.0f;
		
		// The 50-pixel height uses the false-argument factor while both 15-pixel side margins use
		// the true-argument one, so height and margins can scale by different amounts on the same
		// device.
		float currentHeight  = baseHeight * 
		ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false,1,false);
		
		LinearLayout.LayoutParams  layoutParam
		                  = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.WRAP_CONTENT, (int)currentHeight);
		 
		
		float marginLeft  = 15.0f * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		float marginRight = 15.0f * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		
		layoutParam.setMargins((int)marginLeft, 0, (int)marginRight, 0  );
		
		return layoutParam;
	}
	
	
	
	
	
	
	
		
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterCommentBtn (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth    =  70.0f;
		float baseHeight   =  50.0f;
		
		float scaledWidth  = baseWidth * 
		ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		
		// Height comes from the width ratio rather than the false-argument factor, which keeps the
		// 70:50 shape; a factor of 1.5 gives 105×75.
		float scaledHeight = (scaledWidth/baseWidth) * baseHeight;
		
		
		
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, (int)scaledHeight);
		                  layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		                  
		      
		
		return layoutParam;
	}
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterPauseBtn (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth    =    80.0f;
		float baseHeight   =    35.0f;
		
		float scaledWidth  = baseWidth * 
		ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		
		// An 80:35 button scaled by the width factor; with both ALIGN_PARENT_RIGHT and
		// ALIGN_PARENT_BOTTOM it sits in the parent's bottom-right corner.
		float scaledHeight = (scaledWidth/baseWidth) * baseHeight;
		
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, (int)scaledHeight);
		                  layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		                  layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		      
		
		return layoutParam;
	}
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterHideBtn (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		// Same 80 base width as the pause button but 40 high, with no alignment rules; the only
		// margin is a scaled 5-pixel left margin, so a factor of 1.5 gives 7 after truncation.
		float baseWidth    =    80.0f;
		float baseHeight   =    40.0f;
		
		float scaledWidth  = baseWidth * 
		ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		
		float scaledHeight = (scaledWidth/baseWidth) * baseHeight;
		
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, (int)scaledHeight);
		                  
		      

		float marginLeft   = 5.0f * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true,1,false);
		                  
		layoutParam.setMargins((int)marginLeft, 0, 0, 0);
		                  
		return layoutParam;
	}
	
	
	
	
	
	
	public static LinearLayout.LayoutParams getLayoutParamsForTweetPicture (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float marginRight    =    10.0f;
	    float marginLeft     =    10.0f;    
	    
		
	    // The picture keeps its wrapped size, and only the 10-pixel left and right margins scale,
	    // both with the true-argument factor.
	    LinearLayout.LayoutParams  layoutParam
	                      = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                  

		                  
		float marginLeftInput   = marginLeft * ScreenDimensionCheckerPhone
		                  .getScaleFactorForCurrentDevice(true,1,false);

		
		float marginRightInput  = marginRight * ScreenDimensionCheckerPhone
        .getScaleFactorForCurrentDevice(true,1,false);
		
		layoutParam.setMargins((int)marginLeftInput, 0, (int)marginRightInput, 0);
		                  
		return layoutParam;
	}
	
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterCommentHolder (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth     =  250.0f;
		float baseHeight    =  250.0f;
		
		
		float scaledWidth   =  baseWidth * ScreenDimensionCheckerPhone
		                       .getScaleFactorForCurrentDevice(true,1,false);
		                       
		
		// A square 250 box centred in its parent; a factor of 1.5 gives 375×375.
		float scaledHeight   =  (scaledWidth/baseWidth) * baseHeight; 
		                       
		                       
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, (int)scaledHeight);
		                  layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		                  
		return layoutParam;
	}
	
	
	
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterCommentTvPost (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth     =  250.0f;
		// WRAP_CONTENT is held as a float and cast back unscaled, so the constructor still
		// receives the WRAP_CONTENT sentinel. Multiplying it by the factor would turn it into a
		// negative number that is not one of the layout constants.
		float baseHeight    =  RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		
		float scaledWidth   =  baseWidth * ScreenDimensionCheckerPhone
		                       .getScaleFactorForCurrentDevice(true,1,false);
		                       
		
		float scaledHeight  =  baseHeight;
		                       
		                       
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, (int)scaledHeight);
		                  
		                  
		// One scaled 10-pixel margin goes on all four sides, using the true-argument factor even
		// for the top and bottom.
		float margin        =  10.0f *ScreenDimensionCheckerPhone
					           .getScaleFactorForCurrentDevice(true,1,false);
                         
      layoutParam.setMargins((int)margin, (int)margin, (int)margin, (int)margin  );
		                  
		                  
		                  
		return layoutParam;
	}
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterCommentEditText (STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth     =  200.0f;
		float baseHeight    =  150.0f;

		
		
		float scaledWidth   =  baseWidth * ScreenDimensionCheckerPhone
		                       .getScaleFactorForCurrentDevice(true,1,false);

		
		// A 200:150 box kept in proportion by the width factor; a factor of 1.5 gives 300×225.
		float scaledHeight   =  (scaledWidth/baseWidth) * baseHeight;
		                       
		                       
		RelativeLayout.LayoutParams  layoutParam
		                  = new RelativeLayout.LayoutParams( (int)scaledWidth, (int)scaledHeight);
		                  
		                  
		float marginLeft    =  25.0f * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float marginTop     =  5.0f * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false); 	
					             
		                  
      layoutParam.setMargins((int)marginLeft, (int)marginTop, 0, 0);
                                           
      // The edit text is placed under the view with id tv_tw_post, and the rule is honoured only
      // if that view is a sibling in the same RelativeLayout.
      layoutParam.addRule(RelativeLayout.BELOW, R.id.tv_tw_post);
		                  
		                  
		return layoutParam;
	}
	
	
	/**
	 * Mirror image of getLayoutParamsForTwitterCommentTweet: same 77×32 size and 5-pixel top
	 * margin, but a 27-pixel left margin and left alignment where the tweet button has a right
	 * margin and right alignment. Both sit below comment_editText, so together they form one row
	 * under the edit text.
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForTwitterCommentClose
	(STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth                     =  77.0f;
		float baseHeight                    =  32.0f;
		
		float baseMarginLeft                =  27.0f;
		float baseMarginTop                 =  5.0f;
		
    
		float scaledWidth                   =  baseWidth * 
		                                       ScreenDimensionCheckerPhone.
		                                       getScaleFactorForCurrentDevice
		                                       (true, 1, false);

		
		
		// Height follows the width ratio, so a factor of 1.5 gives 115×48 (115.5 and 48.0
		// truncated).
		float scaledHeight                  =  (scaledWidth /baseWidth) * baseHeight;
			
		
		RelativeLayout.LayoutParams 		layoutParam
		                                    =   new 
		                                    RelativeLayout.LayoutParams((int)scaledWidth, 
		                                    (int)scaledHeight
		                                    );
		
		    float scaledMarginLeft			=    (baseMarginLeft * ScreenDimensionCheckerPhone.
		                                              getScaleFactorForCurrentDevice(true,1,false));
		
		    // The top margin uses the false-argument factor, unlike the width, the height and the
		    // left margin.
		    float scaledMarginTop	        =    (baseMarginTop * ScreenDimensionCheckerPhone.
		                                                              getScaleFactorForCurrentDevice(false,1,false));
		
	    																	                    
	    layoutParam.setMargins((int)scaledMarginLeft,(int) scaledMarginTop,0, 0);
	    
	    
	    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT  );
	    layoutParam.addRule(RelativeLayout.BELOW, R.id.comment_editText);
	    
		return layoutParam;
	}
	
	
	
	
	
	

	/**
	 * Keep the sizes and margins in step with getLayoutParamsForTwitterCommentClose so the two
	 * buttons in the row stay matched.
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForTwitterCommentTweet
	(STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		float baseWidth                     =  77.0f;
		float baseHeight                    =  32.0f;
		
		float baseMarginRight              =  27.0f;
		float baseMarginTop                 =  5.0f;
		
    
		float scaledWidth                   =  baseWidth * 
		                                       ScreenDimensionCheckerPhone.
		                                       getScaleFactorForCurrentDevice
		                                       (true, 1, false);

		
		
		float scaledHeight                  =  (scaledWidth /baseWidth) * baseHeight;
			
		
		RelativeLayout.LayoutParams 		layoutParam
		                                    =   new 
		                                    RelativeLayout.LayoutParams((int)scaledWidth, 
		                                    (int)scaledHeight
		                                    );
		
		    float scaledMarginRight			=    (baseMarginRight * ScreenDimensionCheckerPhone.
		                                              getScaleFactorForCurrentDevice(true,1,false));
		
		    float scaledMarginTop	        =    (baseMarginTop * ScreenDimensionCheckerPhone.
		                                                              getScaleFactorForCurrentDevice(false,1,false));
		
	    																	                    
	    // The 27-pixel inset is a right margin, measured from the parent's right edge that
	    // ALIGN_PARENT_RIGHT sets below.
	    layoutParam.setMargins(0,(int) scaledMarginTop,(int)scaledMarginRight, 0);
	    
	    
	    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
	    layoutParam.addRule(RelativeLayout.BELOW, R.id.comment_editText);
	    
	    
		return layoutParam;
	}
	
	
	
	
	
	
	/**
	 * Returns 16 times the factor from the call with second argument 2, the only such call in this
	 * file, truncated to a whole number; for example 16 × 1.4 = 22.4 gives 22.
	 */
	public static int  getTextSizeOfTwitterTvEt(STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		
		float baseFontSize =  16.0f;
		
		float scaledFontSize = baseFontSize * 
		                       ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 2, false);
		return (int)scaledFontSize;
		
		
		
	}
	
	
	
	
	public static RelativeLayout.LayoutParams getLayoutParamForTwitterCommentView
	(STANDARD_SCREEN_SIZE inputScreenSize){
		
		
		// Fill-parent size in both directions; the ABOVE rule places the bottom edge at the top of
		// the sibling with id tweet_main_layout.
		RelativeLayout.LayoutParams layoutParam   =
		                                    new
		                                    RelativeLayout.LayoutParams(
		                                    RelativeLayout.LayoutParams.FILL_PARENT,
		                                    RelativeLayout.LayoutParams.FILL_PARENT
		                                    );
		
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT); 
		layoutParam.addRule(RelativeLayout.ABOVE, R.id.tweet_main_layout);
		
		return layoutParam;
		
	}
	
	
	
	
}
