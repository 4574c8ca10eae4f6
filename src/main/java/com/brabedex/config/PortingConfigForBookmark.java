/*
 * Builds layout params for the bookmark panel: the outer panel, its list, each list row, the star
 * holder, the page image holder and two bookmark images, plus a list padding value. Sizes are
 * fixed base pixels times ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice. That call
 * takes true as its first argument for widths, padding, and left and right margins, and false for
 * top and bottom margins, so horizontal and vertical spacing can scale differently. Row and image
 * heights are derived from the scaled width to keep the base aspect ratio. Each method is static,
 * keeps no state and returns a new object.
 */
package com.brabedex.config;

import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;

public class PortingConfigForBookmark 
{
	
	/**
	 * layout param for bookmeark main layout
	 * @return LayoutParams 
	 */
	public static LinearLayout.LayoutParams getLayoutParamForBookmarkMainLayout(
			STANDARD_SCREEN_SIZE matched_phone_screen_size)
	{
		float current_wrap_width ;
		// The 300-pixel panel width is scaled, while MATCH_PARENT makes the panel fill its parent
		// vertically.
		float positel_width = 300;
		/* Set parameter for main layout *******************/

		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);

		LinearLayout.LayoutParams main_param = new LinearLayout.LayoutParams(
				(int) current_wrap_width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return main_param;
	}
	
	/**
	 * layout param for ListView 
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamForBookmarkListView(
			STANDARD_SCREEN_SIZE matched_phone_screen_size)
	{
		float current_wrap_width,current_margin_left,current_margin_bottom,current_margin_top;
		// The list is 250 wide with a 25 left margin. Against the 300-wide panel this leaves about
		// 25 scaled pixels on the right, give or take a truncated pixel.
		float positel_width = 250;
		float real_margin_bottom = 20;
		float real_margin_top = 10;
		float real_margin_left = 25;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);

		LinearLayout.LayoutParams list_param = new LinearLayout.LayoutParams(
				(int) current_wrap_width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Top and bottom margins use the factor with false as first argument, unlike the width and
		// left margin. If the two factors differ, vertical gaps scale apart from horizontal ones.
		current_margin_bottom = real_margin_bottom
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(false, 1, false);
		current_margin_top = real_margin_top
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(false, 1, false);
		current_margin_left = real_margin_left
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		list_param.setMargins((int) current_margin_left, (int) current_margin_top, 0, (int) current_margin_bottom);
		return list_param;
		
	}
	
	/**
	 * Layout Params for List display image and description
	 * @return AbsListView.LayoutParams
	 */
	public static AbsListView.LayoutParams getLayoutParamForBookmarkInnerLayout(
			STANDARD_SCREEN_SIZE matched_phone_screen_size)
	{
		float current_wrap_width,current_wrap_height;
		float positel_width = 250;
		float positel_height = 150;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// width/250 is the factor, so rows keep the 250:150 shape; at factor 1.2 a row is 300 by
		// 180.
		current_wrap_height = (current_wrap_width/positel_width)*positel_height;

		// Returns AbsListView.LayoutParams, the params type for views placed inside a list, so
		// this result is meant for row views rather than LinearLayout children.
		return new AbsListView.LayoutParams((int) current_wrap_width,
				(int) current_wrap_height);
		
	}
	
	/**
	 * Padding pagewise for listview 
	 * @return padding in pixels
	 */
	public static int getPadding(STANDARD_SCREEN_SIZE matched_phone_screen_size){
		float real_padding = 10;
		// A single padding value in pixels, scaled with the horizontal factor and truncated; 10 at
		// factor 1.5 gives 15.
		float padding = real_padding*ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		return (int)padding ;
		
	}
	
	/**
	 * Layout params for bookmark star holder 
	 * @return LayoutParams 
	 */
	 public static LinearLayout.LayoutParams getLayoutParamForBookmarkLinearLayout04(
			 STANDARD_SCREEN_SIZE matched_phone_screen_size)
	{
		
		float current_wrap_width ;
		float positel_width = 40;

		/* Set parameter for 04 layout *******************/
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// 40 scaled pixels wide, and full parent height.
		LinearLayout.LayoutParams ParamsLinearLayout04 = new LayoutParams(
				(int) current_wrap_width, LayoutParams.MATCH_PARENT);
		return ParamsLinearLayout04;
	}
	 
	 /**
	  * Layout Params for 03 linearLayout for text title description using in listview
	  * @return LayoutParams
	  */
	 public static LinearLayout.LayoutParams getLayoutParamForBookmarkPageImageHolder(
			 STANDARD_SCREEN_SIZE matched_phone_screen_size)
	{
		float current_wrap_width;
		float positel_width = 200;
		/* Set parameter for linearlayout 03 *******************/
		current_wrap_width = positel_width
						* ScreenDimensionCheckerPhone
								.getScaleFactorForCurrentDevice(true, 1, false);
		
		// 200 scaled pixels wide with WRAP_CONTENT height, so the holder's height follows its
		// content.
		LayoutParams ParamsLinearLayout03 = new LinearLayout.LayoutParams((int)current_wrap_width, LayoutParams.WRAP_CONTENT);
		
		return ParamsLinearLayout03;
		
	}
	 
	 /**
	   * Layout Params for bookmark Add  image 
	   */
	  public static LinearLayout.LayoutParams getLayoutParamsForBookmarkImage(
			  STANDARD_SCREEN_SIZE matched_phone_screen_size)
	 {
		 /* Set parameter for thumbnail view *******************/
			float current_wrap_width ;
			// Base 25 by 40 image. The height is derived from the scaled width, so at factor 1.5
			// the params are 37 by 60.
			float positel_width = 25;
			float current_wrap_height ;
			float positel_height = 40;
			/* Set parameter for thumbnail view *******************/
			current_wrap_width = positel_width
					* ScreenDimensionCheckerPhone
							.getScaleFactorForCurrentDevice(true, 1, false);
			current_wrap_height = (current_wrap_width/positel_width)*positel_height;
			LinearLayout.LayoutParams addBookmarkParam = new LinearLayout.LayoutParams(
					(int) current_wrap_width, (int) current_wrap_height);

			float current_margin_right;
			float real_margin_right = 50;

			current_margin_right = real_margin_right
					* ScreenDimensionCheckerPhone
							.getScaleFactorForCurrentDevice(true, 1, false);
			// The base top margin is 0, so the scaled top margin is 0 whatever the factor.
			float current_margin_top = 00;
			float real_margin_top = 0;
			current_margin_top = real_margin_top
					* ScreenDimensionCheckerPhone
							.getScaleFactorForCurrentDevice(false, 1, false);
			// The margins are set through the fields, which leaves left and bottom at their
			// initial 0.
			addBookmarkParam.rightMargin = (int)current_margin_right;
			addBookmarkParam.topMargin = (int) current_margin_top;

			return addBookmarkParam;
		
	}
	  
	  /**
	   * Differs from getLayoutParamsForBookmarkImage above only by the capital M. This one sizes a
	   * 35 by 36 image with a 20-pixel right margin, instead of 25 by 40 with 50, so callers must
	   * pick the right spelling.
	   */
	  public static LinearLayout.LayoutParams getLayoutParamsForBookMarkImage(
			  STANDARD_SCREEN_SIZE matched_phone_screen_size)
	 {
		 /* Set parameter for thumbnail view *******************/
			float current_wrap_width ;
			float positel_width = 35;
			float current_wrap_height ;
			float positel_height = 36;
			/* Set parameter for thumbnail view *******************/
			current_wrap_width = positel_width
					* ScreenDimensionCheckerPhone
							.getScaleFactorForCurrentDevice(true, 1, false);
			// Keeps the 35:36 ratio; at factor 2 the image is 70 by 72.
			current_wrap_height = (current_wrap_width/positel_width)*positel_height;
			
			LinearLayout.LayoutParams bookMarkParam = new LinearLayout.LayoutParams(
					(int) current_wrap_width, (int) current_wrap_height);

			float current_margin_right;
			float real_margin_right = 20;

			current_margin_right = real_margin_right
					* ScreenDimensionCheckerPhone
							.getScaleFactorForCurrentDevice(true, 1, false);
			// As above, a zero base top margin keeps the top margin 0 at any factor.
			float current_margin_top = 00;
			float real_margin_top = 0;
			current_margin_top = real_margin_top
					* ScreenDimensionCheckerPhone
							.getScaleFactorForCurrentDevice(false, 1, false);

			bookMarkParam.rightMargin = (int)current_margin_right;
			bookMarkParam.topMargin = (int)current_margin_top;

			return bookMarkParam;		
	 }
	  
}
