/*
 * Survey widgets placed on one page id and orientation.
 */
package com.brabedex.model;

import java.util.Vector;

public class Survey 
{
	public String pageid;
	public String orientation;
	 
	public Vector<SurveyWidget> surveyWidgetList; // SurveyWidget[]

}
