/*
 * One survey question with its placement, a singleAnswer flag string and its answers.
 */
package com.brabedex.model;

import java.util.Vector;

public class SurveyQuestion 
{
	public String id;
	public String name;
	public String singleAnswer;
	public String xywh;
	public Vector<SurveyAnswer> surveryAnswerList;
	
	
}
