/*
 * One widget in a Chooser, holding its placement, speed, advert flag and the trigger-target
 * entries it contains.
 */
package com.brabedex.model;

import java.util.Vector;

public class ChooserWidget 
{
	public String id;
	public String name;
	public String translation;					//"10%,58%,100%,23.33%",
	public String speed;						// 1
	public boolean isadvert;					// T or F 
	public String targetxywh;					// "x1,y1,x2,y2"
	public Vector<ChooserTriggerTarget> chooserTriggerTarget;
}
