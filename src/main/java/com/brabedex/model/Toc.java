/*
 * Table-of-contents list of Article entries, referenced from IssueList.toc.
 */
package com.brabedex.model;

import java.util.Vector;

public class Toc 
{
	public Vector<Article> varticle;
}
