package com.brabedex.views;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * This class is used to represent issue options layout factory
 */
public class IssueOptionsLayoutFactory {

	/**
	 * Options Layout enum option that can be supported by the factory method
	 */
	public enum ISSUE_OPTION {
		CONTENT, VIEWER,
		SEARCH,
		TEXTONLY,
		BOOKMARK,
		SHARE,
		SETTINGS,
		HELP,
		TWITTER,
		LINKS,
		FEATURES
	}

	/**
	 * Static method to get the instance of the
	 * {@link IssueOptionsBasicLayout} object defined by the options defined by
	 * {@link ISSUE_OPTION}
	 * 
	 * @param option
	 *            is the option whose layout is to be created
	 * @param activity
	 *            is the parent activity containing the layout
	 * @param layoutInflater
	 *            is the inflater used to inflate the layout
	 * @param resourceId
	 *            is the parent layout id
	 * @return new instance of the {@link IssueOptionsBasicLayout}
	 */
	public static IssueOptionsBasicLayout getInstanceOf(ISSUE_OPTION option,
			Activity activity, LayoutInflater layoutInflater, int resourceId) {

		// An option with no case leaves the result null, so callers get null back.
		IssueOptionsBasicLayout basicCustomLayout = null;
		switch (option) {
		case CONTENT:
			basicCustomLayout = new IssueContentsNewLayout(activity,
					layoutInflater, resourceId);
			break;
		case VIEWER:
			basicCustomLayout = new IssueViewerLayout(activity, layoutInflater,
					resourceId);
			break;
		case SEARCH:
			basicCustomLayout = new IssueSearchLayout(activity, layoutInflater,
					resourceId);
			break;
		case TEXTONLY:
			basicCustomLayout = new IssueReaderLayout(activity,
					layoutInflater, resourceId);
			break;
		case BOOKMARK:
			basicCustomLayout = new IssueBookmarkLayout(activity,
					layoutInflater, resourceId);
			break;
		case SHARE:
			basicCustomLayout = new IssueShareLayout(activity, layoutInflater,
					resourceId);
			break;
		case SETTINGS:
			basicCustomLayout = new IssueSettingsLayout(activity,
					layoutInflater, resourceId);
			break;
		case HELP:
			basicCustomLayout = new IssueHelpLayout(activity, layoutInflater,
					resourceId);
			break;
		case TWITTER:
			basicCustomLayout = new IssueTwitterLayout(activity,
					layoutInflater, resourceId);
			break;

		case LINKS:
			basicCustomLayout = new IssueLinksLayout(activity,
					layoutInflater, resourceId);
			break;
		case FEATURES:
			basicCustomLayout = new IssueFeaturesLayout(activity,
					layoutInflater, resourceId);
			break;
		default:
			break;
		}
		return basicCustomLayout;
	}

}
