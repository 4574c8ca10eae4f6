/*
 * Plain data holder pairing an action id with a url and an xywh placement string.
 */
package com.brabedex.model;

public class Action {
	 
	public String id;
	public String url;
	public String xywh;
}
