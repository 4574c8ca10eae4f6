/*
 * Marks an issue id as free; isFree starts false until it is set.
 */
package com.brabedex.model;

public class FreeAvailableIssue {
	public boolean isFree=false;
	public String id;
	

}
