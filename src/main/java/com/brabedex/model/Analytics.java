/*
 * Carries two analytics identifiers as plain public strings, with no behaviour attached.
 */
package com.brabedex.model;

public class Analytics 
{
	public String flurry;
	public String omniture;
}
