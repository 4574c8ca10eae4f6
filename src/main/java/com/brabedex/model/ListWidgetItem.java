package com.brabedex.model;

/**
 * One row of a list widget; action may be an empty string.
 */
public class ListWidgetItem 
{
	public String id;   			//			: "1", 
	public String heading;   		//			: "This is Heading",
	public String subheading;   	//			: "This is Test subheading",
	public String imgurl;  			//			: "assets/drawable-hdpi/image_thumb.png",
	public String abstractContent;  //			: "Abstract---",
	public String action;  			//			: ""
}
