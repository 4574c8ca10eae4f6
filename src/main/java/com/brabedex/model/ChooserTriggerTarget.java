/*
 * One trigger region inside a ChooserWidget, together with the target it shows. Geometry and urls
 * stay raw strings, while actions and photo actions are nested lists.
 */
package com.brabedex.model;

import java.util.Vector;

public class ChooserTriggerTarget 
{	 
	public String triggerxywh;	  				//"10%,58%,13.43%,4.4%",
    public String targetType;					//"image",
    public String targetUrl;					//"thumb_choosetwoimage1.jpg",	
    public String activeImgUrl;					//"thumb_choosetwoimage1.jpg",  
    public String imgUrl;						//"thumb_choosetwoimage1.jpg",  #//"choosertrigger1.jpg"
    public Vector<Action> action;
	public Vector<PhotoAction> photoaction; 
}
