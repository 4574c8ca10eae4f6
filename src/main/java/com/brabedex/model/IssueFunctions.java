/*
 * Feature switches for an issue, one boolean per reader feature such as contents, links, social
 * feeds, bookmarks, rss and search. Unset fields default to false, so a feature stays off unless
 * it is set.
 */
package com.brabedex.model;

public class IssueFunctions 
{
	public boolean reader;		//": true
	public boolean contents;   //": false,
    public boolean viewer; 	   // false
    public boolean links;      // true
    public boolean social;	   //true
    public boolean twitterFeed;
    public boolean facebookFeed;
    public boolean pinterest;
    public boolean facebookLike;
    public boolean bookmark;	//": true
    public boolean rss;	        //": true
    public boolean search;	 	//": true
    public boolean features;    //": true
	
}
