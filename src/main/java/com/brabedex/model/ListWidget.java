/*
 * One list widget: its placement, display options stored as strings, and the ListWidgetItem rows
 * it contains.
 */
package com.brabedex.model;

import java.util.Vector;

public class ListWidget 
{
	public String id;   			//			: "1",  
	public String name;
    public String xywh;  			//			: "0,0,36.66%,100%", 
    public String vertical;
    public String background;
    public String scrolling;
    public String opacity;
    public String filename;
	public Vector<ListWidgetItem> listWidgetItems;
}
