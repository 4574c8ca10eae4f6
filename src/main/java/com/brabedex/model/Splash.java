/*
 * Splash image paths for four device and orientation variants.
 */
package com.brabedex.model;

public class Splash 
{
	public String iphone4;
	public String iphone5;
	public String tablet_portrait;
	public String tablet_landscape;
	
}
