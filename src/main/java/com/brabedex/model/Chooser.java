/*
 * Groups the chooser widgets shown on one page id in one orientation.
 */
package com.brabedex.model;

import java.util.Vector;

public class Chooser 
{
	public String pageid;
  	public String orientation;
  	public Vector<ChooserWidget> chooserWidget;
}
