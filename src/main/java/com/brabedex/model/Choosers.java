/*
 * Wrapper list of Chooser entries, referenced from IssueList as its choosers field.
 */
package com.brabedex.model;

import java.util.Vector;

public class Choosers 
{
	public Vector<Chooser> chooser;
}
