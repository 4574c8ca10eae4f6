package com.brabedex.model;

/**
 * One page; isadvert is a boolean, ishidden a string.
 */
public class Page 
{
	public String id; 					//: "1",
    public String name; 				//: "Page_1.html"
    public String description;  		//: "This is a test page"
    public boolean isadvert; 			//:false
    public String ishidden;
    public String keywords;
    
    /**
     * Only meaningful for PDF-based issues.
     */
    public boolean isTextOnly;			//use only in pdf applications.
   
}
