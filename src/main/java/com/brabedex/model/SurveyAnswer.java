/*
 * One selectable survey answer, identified by id and name.
 */
package com.brabedex.model;

public class SurveyAnswer 
{
	public String id;
	public String name;
}
