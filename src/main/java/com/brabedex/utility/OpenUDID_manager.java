/*
 * Keeps one random device id per install. sync reads it from the app's private preferences, or
 * creates and stores one there on first run, then holds it in a static field. getOpenUDID returns
 * that field, so sync must run first in each process, or callers get null.
 */
package com.brabedex.utility;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * Open device id: a random id made once and kept in the app's preferences, so it stays the same
 * across runs.
 */
public class OpenUDID_manager {

	private static final String TAG = OpenUDID_manager.class.getSimpleName();
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	/**
	 * Shared by the whole process; null until sync has run.
	 */
	private static String mOpenUDID;

	/** Loads the stored id, or makes and stores a new one. */
	public static void sync(Context ctx) {
		// The application context is used, so any Context the caller has gives the same
		// preferences.
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			// A random UUID without its dashes: 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes to storage before returning, so the id is saved before it is used.
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		mOpenUDID = id;
		LogHelper.handleLog(Log.DEBUG, TAG, "sync(), OpenUDID:" + mOpenUDID);
	}

	public static boolean isInitialized() {
		return mOpenUDID != null;
	}

	/** The id after sync(); null before. */
	public static String getOpenUDID() {
		return mOpenUDID;
	}
}
