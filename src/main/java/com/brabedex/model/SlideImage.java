/*
 * One slideshow image with full and thumbnail paths, a caption and optional photo actions.
 */
package com.brabedex.model;

import java.util.Vector;

public class SlideImage 
{
	public String fullimg;  			// "images/ad_002.png",
    public String thumbimg; 			// "images/ad_002.png",
    public String caption;  			// "carousel3-01.png"
	public Vector<PhotoAction> photoaction;
	
}
