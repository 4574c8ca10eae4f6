/*
 * Link entries for one page, with an int count kept beside the list.
 */
package com.brabedex.model;

import java.util.Vector;

public class Link 
{
	public String pageId;
	public int count;
	public Vector<LinkInfo> linkInfoList;
}
