/*
 * Wrapper list of RssFeed entries held by RootXmlForAppId.
 */
package com.brabedex.model;

import java.util.Vector;

public class RssFeeds 
{
	public Vector<RssFeed> rssFeedList;
}
