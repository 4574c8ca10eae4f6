/*
 * Wrapper list of Slideshow groups, referenced from IssueList.slideshows.
 */
package com.brabedex.model;

import java.util.Vector;

public class Slideshows 
{
	public Vector<Slideshow> slideshow;
}
