/*
 * Wrapper list of EmbedText groups, referenced from IssueList.embedtexts.
 */
package com.brabedex.model;

import java.util.Vector;

public class EmbedTexts 
{
	public Vector<EmbedText> embedtext;
}
