/*
 * Groups hotspot areas for one page id and orientation, optionally tied to an article number.
 */
package com.brabedex.model;

import java.util.Vector;

public class HotSpot 
{
	public String pageid;   					//			: "10",
    public String orientation;  				//			: "LAND", {LAND,PORT,BOTH}
    public String artno;    					//			: "",
    public Vector<HotSpotInfo> hotspotinfo;		//         HotspotInfo[0]
}
