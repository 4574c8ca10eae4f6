package com.brabedex.model;

/**
 * Sign-in result; it defaults to failure with empty strings.
 */
public class PcdDESSignInStatus {
	public Boolean isSuccess = Boolean.FALSE;
	public String responseMessage = "";
	/**
	 * Holds an issue id, or the library or complete product.
	 */
	public String productId = ""; // can be issue id or library or complete
}
