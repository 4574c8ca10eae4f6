/*
 * One preview entry holding a caption and two url strings.
 */
package com.brabedex.model;

public class Preview 
{
	public String caption;
	public String url;
	public String lurl;
}
