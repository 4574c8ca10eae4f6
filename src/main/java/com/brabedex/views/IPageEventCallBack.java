package com.brabedex.views;

import com.brabedex.model.Dimension;

/**
 * Gives page taps and zoom restores to the page's owner, with tap coordinates in the tapped view's
 * space.
 */
public interface IPageEventCallBack {

	void onSingleTapOnPage(int pageNumber,Dimension pageDimension,int tappedViewX,int tappedViewY);
	void onDoubleTapOnPage(int pageNumber);
	/**
	 * Called when the page is restored from zoom
	 * @param pageNumber
	 */
	void onRestoredFromZoom(int pageNumber);

}
