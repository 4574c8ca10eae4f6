/*
 * Name and url pair for a single link entry.
 */
package com.brabedex.model;

public class LinkInfo 
{
	public String name;
	public String url;
}
