/*
 * Page position record holding a hidden flag and the indices of the neighbouring visible pages.
 */
package com.brabedex.model;

public class VirtualPage 
{
	public int pageIndex;
	public int PageID;
	public boolean isHidden;
	public int prevVisiblePageIndex;
	public int nextVisiblePageIndex;
	
	public int articleNo;
	public int positionInScrollView;
	

}
