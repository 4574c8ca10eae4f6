package com.brabedex.model;

import java.util.Vector;

 /** 
 * Holds the web links received from the server.
 */
public class WebLinks 
{
	/**
	 * tagPresent stays null unless the tag was found.
	 */
	public Vector<WebLink> weblink;
	public String tagPresent=null;
}
