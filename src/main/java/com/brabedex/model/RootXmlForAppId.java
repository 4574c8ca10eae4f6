/*
 * Root result holding a validity string, the rss feeds and the magazine.
 */
package com.brabedex.model;

public class RootXmlForAppId {
	 
	public String isValid;
	public RssFeeds rssFeeds;
	public Magazine magazine; 

}
