/*
 * Wrapper list of HotSpot groups, referenced from IssueList.hotspots.
 */
package com.brabedex.model;

import java.util.Vector;

public class HotSpots 
{
	public Vector<HotSpot> hotspot;
}
