package com.brabedex.model;

/**
 * Reader type: ICE is click flip, ICK is page flip.
 */
public class TypeInfo 
{
	public String type; 				//": "ICE",            { "ICE" : "Click Flip" , "ICK" : "Page Flip" }
    public String pdfFileName; 			//" : "xyx.pdf",
    public String orgwh; 				//" : "1536,2048",/ /optional
    public String cropInfo;				//" : "3,4,5,3",//optional
	
}
