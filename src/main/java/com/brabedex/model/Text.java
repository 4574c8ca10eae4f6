/*
 * One named text entry with an id and a placement box string.
 */
package com.brabedex.model;

public class Text 
{
	public String id;
	public String name; 			//        : "buttons",
    public String x1y1x2y2;  		//        : "78.3%,85.72%,100%,100%",
}
