package com.brabedex.model;

/**
 * One web link; type is web, youtube or vimeo.
 */
public class WebUrl 
{
	public String name;
	public String url;

	/*  It will either be web, youtube or vimeo   */
	public String type;
}
