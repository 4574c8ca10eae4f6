package com.brabedex.views;

/**
 * Lifecycle a pager uses to switch a page between a blank and a loaded state.
 */
interface IImagePage {
	/**Puts a Blank Image on the screen*/
	void loadBlankFrame();
	/*Puts Actual Content of the Image Page view*/
	void loadActualFrame();
	/**
	 * Frees the page content; implementations may just show the blank frame.
	 */
	void unload();
}
