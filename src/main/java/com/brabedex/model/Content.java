/*
 * Wrapper for the list of contents articles held by IssueList.content.
 */
package com.brabedex.model;

import java.util.Vector;

public class Content 
{
	public Vector<Contart> contart; 	// Contart[3]             { Contart = [artno,description,pgstart,pgend,page[]]     }
}
