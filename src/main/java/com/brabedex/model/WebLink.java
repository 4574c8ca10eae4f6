/*
 * Web urls attached to one page id, each a WebUrl with its own name and url.
 */
package com.brabedex.model;

import java.util.Vector;

public class WebLink 
{
	public String pageid; 					//:"20",
    public Vector<WebUrl> weburl;  			//: WebUrl[1]       {"weburl":[{"name":"Google Search Engine","url":"http://www.google.com.pk","type":"web"}]}
}
