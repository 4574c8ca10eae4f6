/*
 * Favourite entries plus a count, with the count stored as a string.
 */
package com.brabedex.model;

import java.util.Vector;

public class Favourites 
{
	public String count;
	public Vector<Favourite> favouriteList;
}
