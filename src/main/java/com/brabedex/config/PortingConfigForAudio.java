/*
 * Computes LinearLayout.LayoutParams for the audio control bar: close button, name holder, name
 * text, play button, progress bar and time text. Every method multiplies fixed base pixel values
 * by ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false) and truncates the
 * results with an int cast. As a result, all sizes and margins grow together with one device
 * factor. The methods hold no state, can be called in any order, and return a new params object on
 * each call.
 */
package com.brabedex.config;

import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;

public final class PortingConfigForAudio {

	/**
	 * Set layout parameter for Audio close button in Audio control layout disply at bottom side
	 * @param matched_phone_screen_size
	 * @return LinearLayout.LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamForButtonAudioClose(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {

		float current_wrap_height, current_wrap_width;
		// Base width in unscaled pixels. The scaled width is truncated when the params are built,
		// so at a factor of 1.5 the 25 becomes 37.5 and then 37.
		float positel_width = 25;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// Dividing the scaled width by the base and multiplying by the same base gives back the
		// scaled width, so the button stays square: 37.5 wide gives 37.5 high.
		current_wrap_height = (current_wrap_width / positel_width)
				* positel_width;
		LayoutParams close_param = new LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		float current_margin_left;
		float real_margin_left = 290;
		// The left margin pushes the button along the bar, and 290 at factor 1.5 becomes 435
		// pixels. It uses the same factor as the width, so the gap and the button keep their
		// proportion on every screen.
		current_margin_left = real_margin_left
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// Only the left margin is set; top, right and bottom stay 0.
		close_param.setMargins((int) current_margin_left, 0, 0, 0);
		return close_param;
	}
	
	
	/**
	 * Layout Param for Audio Name holder layout 
	 * @param matched_phone_screen_size
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamForAudioNameHolder(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		
		float current_width;
		float positel_width = 320;
		
		// Only the width is scaled; WRAP_CONTENT lets the holder's height follow what it contains.
		current_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		LayoutParams holder_param = new LayoutParams(
				(int) current_width, LayoutParams.WRAP_CONTENT);

		return holder_param;
		
	}
	
	
	/**
	 * Set layout parmeter for Textview witch display Audio name on Audio control Layout
	 * @param matched_phone_screen_size
	 * @return LayoutParams
	 */
	
	public static LinearLayout.LayoutParams getLayoutParamForTvAudioName(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		
		float current_wrap_height, current_wrap_width;
		float positel_width = 280;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// Since width/280 is just the scale factor, the height keeps the base 280:30 shape; at
		// factor 2 the text box is 560 by 60.
		current_wrap_height = (current_wrap_width / positel_width)
				* 30;
		LayoutParams tvname_param = new LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		float current_margin_top;
		float real_margin_top = 5;
		// A top margin of 5 base pixels, scaled like the size, so at factor 2 it is 10 and the
		// other three margins stay 0.
		current_margin_top = real_margin_top
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		tvname_param.setMargins(0, (int) current_margin_top,0, 0);
		return tvname_param;
		
	}
	
	/**
	 * Layout Param for Play button Controle Layout
	 * @param matched_phone_screen_size
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamForButtonAudioPlay(
			STANDARD_SCREEN_SIZE matched_phone_screen_size){
		
		float current_wrap_height, current_wrap_width;
		float positel_width = 43;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// Keeps the base 43:35 ratio. At factor 1.5, width 64.5 and height 52.5 are truncated to
		// 64 and 52 when the params are built.
		current_wrap_height = (current_wrap_width / positel_width)
				* 35;
		
		LayoutParams play_param = new LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		float current_margin_left;
		// 15 base pixels of left margin, the only margin this button gets.
		float real_margin_left = 15;
		current_margin_left = real_margin_left
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		play_param.setMargins((int) current_margin_left, 0, 0, 0);
		return play_param;
		
	}
	
	
	/**
	 * Layout Param for Progress bar Layout related to Conttroler Layout 
	 * @param matched_phone_screen_size
	 * @return LayoutParams
	 */
	
	public static LinearLayout.LayoutParams getLayoutParamForProgressBarAudio(
			STANDARD_SCREEN_SIZE matched_phone_screen_size){
		
		float current_wrap_height, current_wrap_width;
		float positel_width = 200;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// The bar stays 25 times wider than tall (200:8), so at factor 0.75 it is 150 by 6. Any
		// factor below 0.125 makes the height truncate to 0.
		current_wrap_height = (current_wrap_width / positel_width)
				* 8;
		LayoutParams bar_param = new LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		return bar_param;
		
	}
	
	
	/**
	 * Set layout parameter for Text View which display Time for Progressbar at bellow 
	 * @param matched_phone_screen_size
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamForTvAudioTime(
			STANDARD_SCREEN_SIZE matched_phone_screen_size){
		
		float current_wrap_width;
		float positel_width = 70;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// A fixed scaled width with WRAP_CONTENT height. The 5-pixel left margin below is scaled
		// the same way and is the only margin set.
		LayoutParams time_param = new LayoutParams(
				(int) current_wrap_width, LayoutParams.WRAP_CONTENT);
		float current_margin_left;
		float real_margin_left = 5;
		current_margin_left = real_margin_left
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		time_param.setMargins((int) current_margin_left, 0, 0, 0);
		return time_param;
		
		
	}
	
	

	

}
