/*
 * Receives single-tap with size and position, double-tap and zoom-restore events, each for a page
 * number.
 */
package com.brabedex.views.phone;

import com.brabedex.model.Dimension;

public interface IPageEventCallBackPhone {

	public void onSingleTapOnPage(int pageNo, Dimension size, int xTap, int yTap);

	public void onDoubleTapOnPage(int pageNo);

	public void onRestoredFromZoom(int pageNo);
}
