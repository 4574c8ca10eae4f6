package com.brabedex.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * Wrapper around the separate "des_dao" preferences file. Unlike DBSaveManager, calls made before
 * initialization log a warning and do nothing: saves are dropped and fetches return a fallback
 * value.
 */
class DesDAO {
    private static final String TAG = DesDAO.class.getSimpleName();
    private static final String PREF_NAME = "des_dao";
    private static SharedPreferences app_preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Initialize shared preferences
     *
     * @param context Context object
     */
    public static void initializeSharedPreferences(final Context context) {
        app_preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = app_preferences.edit();
    }

    /**
     * Saves string value to shared preference
     *
     * @param name  key
     * @param value string value
     */
    public static void saveString(final String name, final String value) {
        // Only the editor is checked, because it is assigned together with the preferences object.
        if (editor == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!");
            return;
        }

        editor.putString(name, value);
        editor.commit();
    }

    /**
     * Fetches save string value from shared preference
     *
     * @param name key value
     * @return String object
     */
    public static String fetchString(final String name) {
        // Before initialization this returns null, while a missing key after initialization
        // returns an empty string.
        String value = null;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getString(name, "");
        }
        return value;
    }

    public static String fetchString(final String name, String defValue) {
        // Before initialization the result is null, not defValue.
        String value = null;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getString(name, defValue);
        }
        return value;
    }

    /**
     * Saves boolean value to shared pref
     *
     * @param name key value
     * @param on   boolean value
     */
    public static void saveBoolean(final String name, final boolean on) {
        if (editor == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!");
            return;
        }

        editor.putBoolean(name, on);
        editor.commit();
    }

    /**
     * Fetches boolean value from shared preference
     *
     * @param name key value
     * @return boolean value
     */
    public static boolean fetchBoolean(final String name) {
        boolean value = false;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getBoolean(name, false);
        }
        return value;
    }

    /**
     * Saves integer value to shared pref
     *
     * @param key   key value
     * @param value int value
     */
    public static void saveInt(final String key, final int value) {
        if (editor == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!");
            return;
        }

        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Fetches int value from shared preference
     *
     * @param key key value
     * @return int value
     */
    public static int fetchInt(final String key) {
        int value = 0;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getInt(key, 0);
        }
        return value;
    }

    public static int fetchInt(final String key, final int defValue) {
        // Before initialization this returns 0 rather than defValue, unlike fetchBoolean with a
        // default, which returns defVal.
        int value = 0;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getInt(key, defValue);
        }
        return value;
    }

    public static boolean fetchBoolean(String name, boolean defVal) {
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            // The parameter is reused as the result, so before initialization the caller's default
            // comes back.
            defVal = app_preferences.getBoolean(name, defVal);
        }
        return defVal;
    }

    /**
     * Saves long value to shared pref
     *
     * @param key   key value
     * @param value long value
     */
    public static void saveLong(final String key, final long value) {
        if (editor == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save data!");
            return;
        }

        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Fetches long value from shared preference
     *
     * @param key key value
     * @return long value
     */
    public static long fetchLong(final String key) {
        long value = 0;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getLong(key, 0);
        }
        return value;
    }

    public static long fetchLong(final String key, final long defValue) {
        // Before initialization this returns 0, not defValue.
        long value = 0;
        if (app_preferences == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref/Editor is null! So failed to save/fetch data!");
        } else {
            value = app_preferences.getLong(key, defValue);
        }
        return value;
    }

    /**
     * Removes every key in the des_dao file only; the default preferences used by DBSaveManager
     * are left untouched.
     */
    public static void clearEverything() {
        if (editor == null) {
            LogHelper.handleLog(Log.WARN, TAG, PREF_NAME + " Pref is already empty!");
            return;
        }
        // clear is applied before any puts in the same commit, so pending edits on the shared
        // editor made earlier and not yet committed still get written.
        editor.clear();
        editor.commit();
    }
}
