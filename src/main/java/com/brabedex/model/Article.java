/*
 * One article entry listed by Toc; its hidden and updated flags are kept as strings, not booleans.
 */
package com.brabedex.model;

public class Article 
{
	public String artno;
	public String name;
	public String description;
	public String color;
	public String ishidden;
	public String onlyAdvertImage;
	public String isupdated;
	public String articleUpdateOn;
}
