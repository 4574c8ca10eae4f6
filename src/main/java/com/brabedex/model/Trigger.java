package com.brabedex.model;

/**
 * Tappable trigger area; style picks the shape, including a magnifier.
 */
public class Trigger 
{
	public String id;           //: "1", 
	public String color;		//: "none", 
    public String opacity;		//: "1", 
    public String style; 	 	//: "square", { circle, square,polygon & magnifier}  {style:"magnifier",color:"#EAA940",opacity:0.7,xy1xy2:""} 
    /**
     * For a magnifier the area is a placeholder, "0.1%,0.1%,0.1%,0.1%".
     */
    public String x1y1x2y2;    	//: "25.83%,56.16%,46.51%,60.09%" magnifier => {0.1%,0.1%,0.1%,0.1%}
    public String normalimg; 	//: "http://www.europa.eu/img.png",
    public String activeimgurl; //: "http://www.europa.eu/img_active.png",  <= if active image urls
    public boolean isadvert;

}
