/*
 * Wrapper list of Link groups, referenced from IssueList.links.
 */
package com.brabedex.model;

import java.util.Vector;

public class Links 
{
	public Vector<Link> linkList;
}
