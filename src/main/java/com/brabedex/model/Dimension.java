/*
 * Mutable width and height pair; the no-argument constructor leaves both at zero.
 */
package com.brabedex.model;

public class Dimension
{
	public int width;
	public int height;
	public Dimension()
	{
		
	}
	public Dimension(int width,int height)
	{
		this.width = width;
		this.height = height;
	}
	public String toString() {
		return " width:"+width+",height:"+height;
	}
	
}
