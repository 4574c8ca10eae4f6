package com.brabedex.model;

/**
 * Sign-in field spec; all strings default to empty, mandatory defaults to false.
 */
public class PcdDESSignInDetail {
	public String key = "";
	public String title = "";
	public String type = ""; // text // numbers
	public Boolean mandatory = Boolean.FALSE;
	/**
	 * Starts empty but may be set to null, so check before use.
	 */
	public String value = ""; // need to verify on the field basis // can be null too
	
}
