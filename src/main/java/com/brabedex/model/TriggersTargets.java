/*
 * Wrapper list of TriggerTarget groups, referenced from IssueList.triggerstargets.
 */
package com.brabedex.model;

import java.util.Vector;

public class TriggersTargets 
{
	
	public Vector<TriggerTarget> triggertarget;  //   TriggerTarget[2] 
}
