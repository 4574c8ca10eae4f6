/*
 * Triggers and targets for one page and orientation, kept as separate lists, plus a list of
 * TriggerTargetInfo pairings.
 */
package com.brabedex.model;

import java.util.Vector;

public class TriggerTarget 
{
	public String pageid;				//: "16",
    public String orientation;  		//: "LAND",
    public String artno;    			//: "",
    public Vector<Target> target;		// Target[3]  2 three
    public Vector<Trigger> trigger;	 	// Trigger[7]    8 seven
    
    public Vector<TriggerTargetInfo> triggerTagretInfo;   //TriggerTargetInfo[  ]
 
}
