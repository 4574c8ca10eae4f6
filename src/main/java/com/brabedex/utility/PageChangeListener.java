/*
 * Callback for page changes in a frame scroll view, and for scroll start and end.
 */
package com.brabedex.utility;

import com.brabedex.views.CustomFrameHorizontalScrollView;

public interface PageChangeListener {

	public void pageChanged(int newPageIndex,CustomFrameHorizontalScrollView frameHorizontalScrollView);
	public void scrollBegin();
	public void scrollEnd();

}
