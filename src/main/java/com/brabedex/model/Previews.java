/*
 * Wrapper list of Preview entries attached to an Issue.
 */
package com.brabedex.model;

import java.util.Vector;

public class Previews 
{
	public Vector<Preview> vPreview;
}
