/*
 * One social link described by its type, url and name.
 */
package com.brabedex.model;

public class SocialInfo 
{
	public String type;
	public String url;
	public String name;
}
