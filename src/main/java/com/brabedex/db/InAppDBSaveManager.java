/*
 * Wraps one private SharedPreferences file named "inapp_info" in static save and fetch helpers for
 * strings, booleans, ints and longs. initializeSharedPreferences must run first; until then every
 * save is dropped with a warning and every fetch returns a fallback without reading anything. Each
 * save commits at once, so a value is on disk before the call returns.
 */
package com.brabedex.db;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.brabedex.log.LogHelper;

public class InAppDBSaveManager {
	/**
	 * Uses the application context so the stored preferences and editor do not hold the Activity;
	 * mode 0 is private access. One shared editor serves every save.
	 */
	public static void initializeSharedPreferences(Activity activity) {
		app_preferences = activity.getApplicationContext()
				.getSharedPreferences(PREF_NAME, 0);
		editor = app_preferences.edit();
	}

	public static void saveString(String key, String value) {
		if (editor == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save data!");
		} else {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Missing keys read as an empty string here, but an uninitialized store gives null.
	 */
	public static String fetchString(String key) {
		String val = null;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getString(key, "");
		}

		return val;
	}

	/**
	 * When uninitialized this returns null, not def.
	 */
	public static String fetchString(String key, String def) {
		String val = null;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getString(key, def);
		}

		return val;
	}

	public static void saveBoolean(String key, boolean value) {
		if (editor == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save data!");
		} else {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static boolean fetchBoolean(String key) {
		boolean val = false;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getBoolean(key, false);
		}
		return val;
	}
	
	public static void saveInt(String key, int value) {
		if (editor == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save data!");
		} else {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static int fetchInt(String key) {
		int val = 0;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getInt(key, 0);
		}
		return val;
	}
	
	/**
	 * When uninitialized this returns 0, not def.
	 */
	public static int fetchInt(String key,int def) {
		int val = 0;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getInt(key,def);
		}
		return val;
	}
	
	/**
	 * Unlike the int, long and string variants, def is also returned when the store is
	 * uninitialized.
	 */
	public static boolean fetchBoolean(String key,boolean def) {
		boolean val = def;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getBoolean(key, def);
		}
		return val;
	}
	
	/**
	 * Removes every key in the file, including all subscription and transaction slots.
	 */
	public static void clearEverything() {
		if (editor == null) {
			LogHelper.handleLog(Log.WARN, TAG, "InApp Pref is already empty!");
		} else {
			editor.clear();
			editor.commit();
		}
	}
	
	public static void saveLong(String key, long value) {
		if (editor == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save data!");
		} else {
			editor.putLong(key, value);
			editor.commit();
		}
	}
	
	public static long fetchLong(String key) {
		long val = 0;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getLong(key, 0);
		}
		return val;
	}
	
	/**
	 * When uninitialized this returns 0, not def.
	 */
	public static long fetchLong(String key,long def) {
		long val = 0;
		if (app_preferences == null) {
			LogHelper.handleLog(Log.WARN, TAG,
					"InApp Pref/Editor is null! So failed to save/fetch data!");
		} else {
			val = app_preferences.getLong(key,def);
		}
		return val;
	}
	
	

	/**
	 * Null until initializeSharedPreferences runs; fetches check this field.
	 */
	private static SharedPreferences app_preferences;

	/**
	 * Saves and clearEverything check this field instead of the preferences.
	 */
	private static SharedPreferences.Editor editor;

	private static final String PREF_NAME = "inapp_info";

	private static final String TAG = InAppDBSaveManager.class.getSimpleName();
}
