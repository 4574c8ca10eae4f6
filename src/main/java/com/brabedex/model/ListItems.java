/*
 * Wrapper list of ListItem groups, referenced from IssueList.listItems.
 */
package com.brabedex.model;

import java.util.Vector;

public class ListItems 
{
	public Vector<ListItem> listItem;
}
