/*
 * Full and thumbnail image paths for one page id.
 */
package com.brabedex.model;

public class Image 
{
	public String pageid;
	public String fullimg;
	public String thumbimg;
}
