/*
 * Turns an HTML fragment into plain text and a thumbnail url in a single regex pass. parse cuts
 * out every match of TAG_PATTERN, keeps the text between matches, and takes thumbnailUrl from the
 * first opening img tag that has a src. thumbnailUrl is only set while still null, so a second
 * parse on the same object keeps the first thumbnail.
 */
package com.brabedex.parser;

import android.util.Log;

import com.brabedex.log.LogHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the HTML fragment of an RSS item description the way a SAX handler would: the text between
 * tags becomes the description, the src of the first img tag the thumbnail url. The fragment need
 * not be well-formed XML.
 */
public class RssFeedDescriptionSAXParser {

	private static final String TAG = RssFeedDescriptionSAXParser.class.getSimpleName();

	/**
	 * Group 1 is the slash of a closing tag, group 2 the tag name, group 3 the attributes. The
	 * second alternative catches other bracketed runs such as comments, leaving all three groups
	 * null.
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>|<[^>]*>");
	private static final Pattern SRC_PATTERN = Pattern.compile("src\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
			Pattern.CASE_INSENSITIVE);

	public String description;
	public String thumbnailUrl;

	public void parse(String html) {
		StringBuilder text = new StringBuilder();
		Matcher tagMatcher = TAG_PATTERN.matcher(html);
		int textStart = 0;
		while (tagMatcher.find()) {
			// A space stands in for each tag so words on either side stay apart: "a<br>b" gives "a
			// b".
			text.append(html, textStart, tagMatcher.start()).append(' ');
			textStart = tagMatcher.end();
			String tagName = tagMatcher.group(2);
			// The name test must come before group(1).length(), since group(1) is null when the
			// second alternative matched.
			if (thumbnailUrl == null && "img".equalsIgnoreCase(tagName) && tagMatcher.group(1).length() == 0) {
				Matcher srcMatcher = SRC_PATTERN.matcher(tagMatcher.group(3));
				if (srcMatcher.find()) {
					// The value may be in double quotes, single quotes or unquoted; exactly one of
					// the three groups is set.
					thumbnailUrl = srcMatcher.group(1) != null ? srcMatcher.group(1)
							: srcMatcher.group(2) != null ? srcMatcher.group(2) : srcMatcher.group(3);
				}
			}
		}
		text.append(html.substring(textStart));
		// Runs of whitespace, including the spaces added for tags, collapse to one.
		description = text.toString().replaceAll("\\s+", " ").trim();
		LogHelper.handleLog(Log.DEBUG, TAG, "parse(),thumbnailUrl:" + thumbnailUrl);
	}
}
