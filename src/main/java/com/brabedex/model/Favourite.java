/*
 * One favourite entry linking a page id to a linked page id, with a title.
 */
package com.brabedex.model;

public class Favourite {
	public String title;
	public String abstractValue;
	public String linkedpageid;
	public String pageid;
}
