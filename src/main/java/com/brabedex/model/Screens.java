/*
 * Two screen setting strings, strore and library, held by Magazine.
 */
package com.brabedex.model;

public class Screens 
{
	public String strore; 			//: "fr",
    public String library; 			// : "wr"
}
