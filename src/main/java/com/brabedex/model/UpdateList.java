package com.brabedex.model;

/**
 * Update result; msg is null unless the server sends one.
 */
public class UpdateList 
{
	public UpdateDownload updateDownload;   	//      UpdateDownload[0]     { "issueId": "0", "ver": "1", "zipurl": "/s3/path.zip"    }
	public String msg=null;          	    	//": "No update found"
	
}
