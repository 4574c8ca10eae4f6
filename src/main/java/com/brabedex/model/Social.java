/*
 * Social entries belonging to one page id.
 */
package com.brabedex.model;

import java.util.Vector;

public class Social 
{
	public Vector<SocialInfo> socialInfoList;
	public String pageid;
}
