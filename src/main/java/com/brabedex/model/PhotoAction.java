/*
 * One photo action: its id, xywh placement string, action and isshowiphone value.
 */
package com.brabedex.model;

public class PhotoAction 
{
	public String id;
    public String xywh;  			// "65%,50.5%,23.4%,40.2%",
    public String action;
    public String isshowiphone;
}
