/*
 * One slideshow inside a Slideshow: its type, interactivity and swipe direction strings, its
 * position box, and its SlideImage list. It also keeps a CustomVrScrollView reference, which ties
 * this model object to a view.
 */
package com.brabedex.model;

import com.jalnotra.magMaker.CustomVrScrollView;

import java.util.Vector;

public class SlideShowInfo 
{
	public String id;   				//: "1",
	public String name; 				//: "Translation",
	public String type; 				//: "translation",{translation,opacity,autoplay,manual}
	public String totalimages;			//: "3",
	public String interactivity;		//: "none",{none,autoplay,enable}
	public String x1y1x2y2; 			//: "26%,24.5%,51%,48.7%",
	public String swipedirection;   	//: "LR",{LR,TB,none}
 
	public Vector<SlideImage> slideImage;	// SlideImage[3]
	public CustomVrScrollView scollView;
}
