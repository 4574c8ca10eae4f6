package com.brabedex.model;

import java.util.Vector;

/**
 * Slideshows for one page and orientation.
 */
public class Slideshow
{
	
	public  String pageid; 					   //        : "4",
    public  String orientation;   			   //        : "LAND", 
    /**
     * A page may hold several slideshows, each with its own rectangle.
     */
    public  Vector<SlideShowInfo> slideshowinfo;  // SlideShowInfo[1]  //{ "id": "1","name": "Translation","type": "translation","totalimages": "3","interactivity": "none","x1y1x2y2": "26%,24.5%,51%,48.7%","swipedirection": "LR","slideimage": [     {"fullimg": "images/ad_002.png","thumbimg": "images/ad_002.png","caption": "carousel3-01.png"     },	//demo:"type","demo:"totalimages":"3"...
}
