/*
 * One RSS item with a title, description, item link and image url.
 */
package com.brabedex.model;

public class RssFeedItem 
{
	public String title;
	public String description;
	public String itemUrl;
	public String imageUrl;

}
