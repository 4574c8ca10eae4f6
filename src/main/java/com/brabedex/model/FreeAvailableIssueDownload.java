/*
 * Single download flag for a free issue, starting false until it is set.
 */
package com.brabedex.model;

public class FreeAvailableIssueDownload {
	public boolean isDownloaded=false;
}
