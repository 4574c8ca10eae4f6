/*
 * One contents article: its number, description, a page range bounded by the pgstart and pgend
 * strings, and its pages.
 */
package com.brabedex.model;

import java.util.Vector;

public class Contart 
{
	public String artno;  				// "16",
    public String description;   							// "Autumn Fair Spectacular",
    public Vector<Page> page;               				// Page[5]  { "5", "1"}
    public String pgstart;  								// "1", 
    public String pgend;									// "20"
    
    public String adurl;
}
