/*
 * Describes one news feed source by its id, name, url and type string.
 */
package com.brabedex.model;

public class FeedInfo 
{
	  public String id; // :"1",
      public String name; // : "Testing News Feed",
      public String url; // :"http://news.google.com/news?q=physics&output=rss", 
      public String type;
}
