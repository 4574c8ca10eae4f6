/*
 * Wrapper list of Survey groups, referenced from IssueList.surveys.
 */
package com.brabedex.model;

import java.util.Vector;

public class Surveys 
{
	public Vector<Survey> surveyList;   //	surveyList 			Survey[]		
}
