package com.brabedex.model;

import java.util.Vector;

/**
 * One embedded video or audio item placed by a percentage rectangle.
 */
public class Embed
{
	public String id; 				// "1",
    public String type;			// "video",    or audio
    public String x1y1x2y2;				// "5%,4%,93.3%,49.6%",
    /**
     * Real boolean, while the similar flags scrollable and isshowiphone below stay strings.
     */
    public boolean isadvert;
    public String scrollable;			// "0",    0 or 1
    public String fileurl;
    public String streamurl;
    public String continous;
    public String isshowiphone;
    public String name;				// BIGCrossy1280x720.mp4
    public String swipedirection;		// LR or TB   //    optional means keep scroll based on x1y1x2y2.
    public Vector<PhotoAction> photoaction; 

}
