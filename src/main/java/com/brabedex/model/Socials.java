/*
 * Wrapper list of Social groups, referenced from IssueList.socials.
 */
package com.brabedex.model;

import java.util.Vector;

public class Socials 
{
	public Vector<Social> socialList;
}
