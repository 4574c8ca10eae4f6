/*
 * Wraps one private SharedPreferences file in static save and fetch methods for strings, booleans,
 * ints and longs. initializeSharedPreferences must run first. It sets the preferences object read
 * by the fetches, plus the single editor reused by the saves and by clearEverything. Until then,
 * saves only log a warning, and fetches log and return null, false or 0. The exception is
 * fetchBoolean with a default, which returns that default. Each save commits at once, so the value
 * is written before the call returns.
 */
package com.brabedex.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * Saves information in the "pcd_des_dao" shared preferences.
 */
class PcdDesDAO {

	/**
	 * Created once in initializeSharedPreferences and shared by every save; null means
	 * initialization has not run.
	 */
	private static SharedPreferences.Editor	editor;
	private static final String		TAG	= PcdDesDAO.class.getSimpleName();
	private static final String		PREF_NAME = "pcd_des_dao";
	
	/**
	 * Read by the fetch methods and set together with editor, so both are null until
	 * initialization.
	 */
	private static SharedPreferences app_preferences;

	/**
     * Loads the preferences and their editor; must be called before any save or fetch.
     */
    public static void initializeSharedPreferences(Context context) {
    	
    	// MODE_PRIVATE limits the file to this app; calling again replaces both static references.
    	app_preferences = context.getApplicationContext().getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
    	// Get Editor from preferences.
    	editor = app_preferences.edit();
    }
	
	public static void saveString( String key, String value ) {
		if ( editor == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME +" Pref/Editor is null! So failed to save data!" );
		} else {
			editor.putString( key, value );
			// commit() writes to storage synchronously on the calling thread, so the value is
			// stored before this returns.
			editor.commit();
		}
	}

	public static String fetchString( String key ) {
		String str = null;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			// A missing key reads as an empty string; null comes back only before initialization.
			str = app_preferences.getString( key, "" );
		}
		return str;
	}

	public static String fetchString( String key, String defValue ) {
		String str = null;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			str = app_preferences.getString( key, defValue );
		}
		return str;
	}

	// Save and fetch boolean
	public static void saveBoolean( String key, boolean status ) {
		if ( editor == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!" );
		} else {
			editor.putBoolean( key, status );
			editor.commit();
		}
	}

	public static boolean fetchBoolean( String key ) {
		boolean status = false;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			// false serves both for a missing key and before initialization.
			status = app_preferences.getBoolean( key, false );
		}
		return status;
	}

	// Save and fetch integer value in a particular key.
	public static void saveInt( String key, int value ) {
		if ( editor == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!" );
		} else {
			editor.putInt( key, value );
			editor.commit();
		}
	}

	public static int fetchInt( String key ) {
		int defValue = 0;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			// 0 serves both for a missing key and before initialization.
			defValue = app_preferences.getInt( key, 0 );
		}
		return defValue;
	}
	
	public static int fetchInt( String key, int defValue ) {
		int value = 0;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			value = app_preferences.getInt( key, defValue );
		}
		return value;
	}
	
	public static boolean fetchBoolean( String key, boolean defValue ) {
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			// The given default serves for a missing key, and the untouched parameter returns it
			// before initialization.
			defValue =  app_preferences.getBoolean( key, defValue );
		}
		return defValue;
	}

	// Save and fetch long value in a particular key.
	public static void saveLong( String key, long value ) {
		if ( editor == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!" );
		} else {
			editor.putLong( key, value );
			editor.commit();
		}
	}

	public static long fetchLong( String key ) {
		long defValue = 0L;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			// 0 serves both for a missing key and before initialization.
			defValue = app_preferences.getLong( key, 0 );
		}
		return defValue;
	}
	
	public static long fetchLong( String key, long defValue ) {
		long value = 0L;
		if ( app_preferences == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!" );
		} else {
			value = app_preferences.getLong( key, defValue );
		}
		return value;
	}
	
	public static void clearEverything() {
		if ( editor == null ) {
			LogHelper.handleLog( Log.WARN, TAG, PREF_NAME + " Pref is already empty!" );
		} else {
			// Removes every key in this preferences file only; other preference files keep their
			// data.
			editor.clear();
			editor.commit();
		}
	}
}
