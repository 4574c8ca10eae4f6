/*
 * Groups embedded media items for one page id and orientation.
 */
package com.brabedex.model;

import java.util.Vector;

public class EmbedMedia
{
	public String pageid;
    public String orientation;  	// LAND
    public Vector<Embed> embed;    	// Embed[2]
}
