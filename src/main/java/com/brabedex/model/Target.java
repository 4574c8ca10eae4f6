/*
 * One target area revealed by a trigger, held as type, style, colour, opacity and percentage box
 * strings. It also carries file and stream urls and optional photo actions. TriggerTargetInfo
 * pairs it with a Trigger.
 */
package com.brabedex.model;

import java.util.Vector;

public class Target
{
	public String id;		//            "1",
    public String targettype;  		// "image",  {video,audio,image}
    public String color;    		//            "none",
    public String opacity;  		//            "1",
    public String style;    		//            "circle",
    public String x1y1x2y2; 		// :"34.16%,36.26%,63.33%,50%",
    public String streamurl;		// :"http://www.europa.eu/img.png", 
    public String fileurl;  		// : "http://www.europa.eu/down.png",
	public Vector<PhotoAction> photoaction; //PhotoAction[1] 
	
}
