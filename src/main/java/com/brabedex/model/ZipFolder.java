package com.brabedex.model;

/** 
 * Holds the download info of an issue.
 */
public class ZipFolder
{
	/**
	 * Id, version and zip URL of one issue download.
	 */
	public String issueID;
	public String ver;
	public String zipurl;
}
