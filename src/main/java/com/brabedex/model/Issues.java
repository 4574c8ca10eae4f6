/*
 * List of issues, with the count kept separately as a string.
 */
package com.brabedex.model;

import java.util.Vector;

public class Issues 
{
	public String count;    				// : 1
    public Vector<Issue> vIssue;   			// : Issue[1]
}
