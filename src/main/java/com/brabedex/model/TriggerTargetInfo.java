/*
 * Pairs one Trigger with one Target for a given page id.
 */
package com.brabedex.model;

public class TriggerTargetInfo 
{
	public Trigger trigger;
	public Target target;
	public String pageId;
}
