/*
 * Groups positioned text entries for one page id and orientation.
 */
package com.brabedex.model;

import java.util.Vector;

public class EmbedText 
{
	public String pageid;
	public String orientation;
	public Vector<Text> text;
 
}
