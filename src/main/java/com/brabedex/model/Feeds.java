/*
 * Wrapper list of Feed groups, referenced from IssueList.feeds.
 */
package com.brabedex.model;

import java.util.Vector;

public class Feeds 
{
	public Vector<Feed> feed;
}
