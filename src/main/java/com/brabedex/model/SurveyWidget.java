package com.brabedex.model;

import java.util.Vector;

/**
 * One survey widget; mulitple holds True or False as text.
 */
public class SurveyWidget 
{
	public String id;
	public String name;
	public String mulitple; 					//    multiple	True/False
	public String doneImageUrl; 				//    Image to show as widget thumbnail url
	public String doneImagexywh; 			//    position and size 
 
	public Vector<SurveyQuestion> surveyQuestionList;   // SurveyQuestion[]	
}
