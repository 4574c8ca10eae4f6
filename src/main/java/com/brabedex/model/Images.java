/*
 * Page image paths; the static vimage list is shared class-wide, not held per instance.
 */
package com.brabedex.model;

import java.util.Vector;

public class Images 
{
	public String pageid1;
	public String fullimg;
	public String thumbimg;
	public static Vector<Images> vimage;
}
