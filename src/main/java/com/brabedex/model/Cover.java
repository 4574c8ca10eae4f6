/*
 * Describes an issue cover page and the images attached to it.
 */
package com.brabedex.model;

import java.util.Vector;

public class Cover 
{
	public String pageid;
	public String name;
	public String orientation;
	public String type;
	public boolean exists;
	public Vector<Image> vImage;
}
