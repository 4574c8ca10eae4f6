/*
 * Groups the list widgets placed on one page id and orientation.
 */
package com.brabedex.model;

import java.util.Vector;

public class ListItem 
{
	public String pageid;   					//			: "13",  
    public String orientation;  				//			: "LAND", 
	public Vector<ListWidget> listWidgets;
}
