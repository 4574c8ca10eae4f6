/*
 * Wrapper list of EmbedMedia groups, referenced from IssueList.embedmedias.
 */
package com.brabedex.model;

import java.util.Vector;

public class EmbedMedias 
{
	public Vector<EmbedMedia> embedmedia;   // EmbedMedia[2]
}
