package com.brabedex.model;

/**
 * One hotspot area; x1y1x2y2 holds four percentages separated by commas.
 */
public class HotSpotInfo 
{
	public String id;   			//		: "1",
    public String type; 			//      :"square",   { circle, square, polygon & magnifier }
    public String url;  			//      :"http://www.europa.eu/"   <-- If webpage
    public String color;			//      : "none" 
    public String x1y1x2y2; 		//      :"25.83%,56.16%,46.51%,60.09%" //in percentage
    /**
     * Real boolean, while opacity and isshowiphone stay strings.
     */
    public boolean isadvert;
    public String opacity;
    public String isshowiphone;
}
