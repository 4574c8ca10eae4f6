/*
 * Maps an option type to the panel subclass that implements it, passing the activity, inflater and
 * host layout id straight through. Every constant of ISSUE_OPTION_PHONE has its own case. CONTENT
 * is the only case that chooses between two classes, depending on the current issue type. The
 * returned object is not inflated yet; that happens on its first open call.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;

import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;

public class IssueOptionsLayoutFactoryPhone {

	/**
	 * Eleven option kinds, each handled by its own case in getInstanceOf.
	 */
	public enum ISSUE_OPTION_PHONE
	{
		CONTENT,
		VIEWER,
		SEARCH,
		TEXTONLY,
		BOOKMARK,
		SHARE,
		SETTINGS,
		HELP,
		TWITTER,
		LINKS,
		FEATURES
	};

	public static IssueOptionsBasicLayoutPhone getInstanceOf(ISSUE_OPTION_PHONE type, Activity activity, LayoutInflater layoutInflater, int resourceId)
	{
		// Stays null only if no case assigns it; each listed constant assigns a panel.
		IssueOptionsBasicLayoutPhone basicCustomLayout = null;
		switch(type)
		{
		case CONTENT:
			// Calling equalsIgnoreCase on the literal tolerates a null issue type. Type "0" gets
			// IssueContentsLayoutPhone, and any other value, null included, gets the grouped
			// IssueContentsNewLayoutPhone.
			if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())) {
				basicCustomLayout =  new IssueContentsLayoutPhone(activity,layoutInflater, resourceId);
			}else {
				basicCustomLayout =  new IssueContentsNewLayoutPhone(activity, layoutInflater, resourceId);
			}
			break;
		case VIEWER:
			basicCustomLayout =  new IssueViewerLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case SEARCH:
			basicCustomLayout =  new IssueSearchLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case TEXTONLY:
			basicCustomLayout =  new IssueTextOnlyLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case BOOKMARK:
			basicCustomLayout =  new IssueBookmarkLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case SHARE: 
			basicCustomLayout =  new IssueShareLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case SETTINGS:
			basicCustomLayout =  new IssueSettingsLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case HELP:
			basicCustomLayout =  new IssueHelpLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case TWITTER:
			LogHelper.handleLog(Log.DEBUG, "IssueOptionsLayoutFactory", "TWITTER layout");
			basicCustomLayout =  new IssueTwitterLayoutPhone(activity, layoutInflater, resourceId); 
			break;
		case LINKS:
			basicCustomLayout =  new IssueLinksLayoutPhone(activity, layoutInflater, resourceId);
			break;
		case FEATURES:
			LogHelper.handleLog(Log.DEBUG, "IssueOptionsLayoutFactory", "Features layout");
			basicCustomLayout = new IssueFeaturesLayoutPhone(activity, layoutInflater, resourceId);
			break;
		default: break;
		}
		return basicCustomLayout;
	}
}
