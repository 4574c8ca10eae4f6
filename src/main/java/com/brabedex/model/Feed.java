/*
 * Groups the feed descriptors that belong to one page id.
 */
package com.brabedex.model;

import java.util.Vector;

public class Feed 
{
	public String pageid; 							// "1",
                        
    public Vector<FeedInfo> feedinfo;          //FeedInfo[0]
}
