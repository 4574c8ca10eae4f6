/*
 * Callback for page changes in the phone frame scroll view, and for scroll start and end.
 */
package com.brabedex.utility;

import com.brabedex.views.phone.CustomFrameHorizontalScrollViewPhone;

public interface PageChangeListenerPhoneFrHS {

	public void pageChanged(int newPageIndex,CustomFrameHorizontalScrollViewPhone frameHorizontalScrollView);
	public void scrollBegin();
	public void scrollEnd();

}
