/*
 * One RSS feed with its url, its title and its list of items.
 */
package com.brabedex.model;

import java.util.Vector;

public class RssFeed 
{
	public String url;
	public String title;
	public Vector<RssFeedItem> feedItemList;
}
