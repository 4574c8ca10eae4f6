/*
 * Update package details for an issue: its id, version and zip url.
 */
package com.brabedex.model;

public class UpdateDownload 
{
	public String issueId;
	public String ver;
	public String zipurl;
	
}
