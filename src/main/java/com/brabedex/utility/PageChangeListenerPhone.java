/*
 * Callback for page changes in the phone scroll view, and for scroll start and end.
 */
package com.brabedex.utility;

import com.brabedex.views.phone.CustomHorizontalScrollViewPhone;

public interface PageChangeListenerPhone {

	public void pageChanged(int newPageIndex,CustomHorizontalScrollViewPhone horizontalScrollView);
	public void scrollBegin();
	public void scrollEnd();

}
