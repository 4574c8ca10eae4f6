/*
 * Records reader usage analytics by writing INFO log lines through LogHelper. Each method logs its
 * tag, or its event type and id; nothing is timed or sent elsewhere, so the start and end calls
 * are only a matched pair of log lines.
 */
package com.brabedex.manager;

import android.app.Activity;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * Usage analytics of the reader: screen sessions and interactivity events, written to the log.
 */
public class FlurryManager {

	private static final String TAG = FlurryManager.class.getSimpleName();

	public enum FLURRY_LOG_TYPE {
		AUDIO, BOOKMARK, CHOOSER, FACEBOOK, JUMP_PAGE, SLIDESHOW, TRIGGER_TARGET, TWITTER, VIDEO, WEB_LINKS
	}

	public static void logTimedEventOnActivityStart(Activity activity, String tag) {
		LogHelper.handleLog(Log.INFO, TAG, "session start: " + tag);
	}

	public static void endTimedEventOnActivityStop(Activity activity, String tag) {
		LogHelper.handleLog(Log.INFO, TAG, "session end: " + tag);
	}

	public static void logEvent(FLURRY_LOG_TYPE type, String id) {
		LogHelper.handleLog(Log.INFO, TAG, "event " + type + ": " + id);
	}

	public static void logTimedEvent(FLURRY_LOG_TYPE type, String id) {
		LogHelper.handleLog(Log.INFO, TAG, "timed event " + type + ": " + id);
	}
}
