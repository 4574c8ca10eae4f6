package com.brabedex.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static wrapper around the default shared preferences plus one private image file. Nothing here
 * checks for initialization, so initializeSharedPreferences or initIfNull must run before any save
 * or fetch, otherwise those calls throw NullPointerException.
 */
public class DBSaveManager {

    private static final String FILENAME = "userPhoto";

    private static SharedPreferences app_preferences;

    /**
     * A single editor is shared by every caller; each save commits right away, so edits from
     * different threads can be written out by another thread's commit.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Initialize shared preferences
     *
     * @param context Context object
     */
    public static void initializeSharedPreferences(final Context context) {
        // The application context is used so the static field holds no reference to an activity
        // after it is destroyed.
        app_preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = app_preferences.edit();
    }

    /**
     * Initialize shared preferences if it is null
     *
     * @param context Context object
     */
    public static void initIfNull(final Context context) {
        // Rebuilds both fields if either one is missing, so the editor always belongs to the
        // current preferences object.
        if (app_preferences == null || editor == null)
            initializeSharedPreferences(context);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return editor;
    }

    public static SharedPreferences getSharedPreferences() {
        return app_preferences;
    }

    /**
     * Saves string value to shared preference
     *
     * @param name  key
     * @param value string value
     */
    public static void saveString(final String name, final String value) {

        editor.putString(name, value);
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // boolean result is ignored.
        editor.commit();
    }

    /**
     * Fetches save string value from shared preference
     *
     * @param name key value
     * @return String object
     */
    public static String fetchString(final String name) {
        // A missing key gives an empty string, never null, unless null was stored.
        return app_preferences.getString(name, "");
    }

    public static String fetchString(final String name, String defValue) {
        return app_preferences.getString(name, defValue);
    }

    /**
     * Saves boolean value to shared pref
     *
     * @param name key value
     * @param on   boolean value
     */
    public static void saveBoolean(final String name, final boolean on) {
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
        return app_preferences.getBoolean(name, false);
    }

    /**
     * Saves float value to shared pref
     *
     * @param key    key value
     * @param value float value
     */
    public static void saveFloat(final String key, final float value) {

        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Fetches float value from shared preference
     *
     * @param key key value
     * @return float value
     */
    public static float fetchFloat(final String key) {

        return app_preferences.getFloat(key, 0f);
    }

    public static float fetchFloat(final String key, final float defValue) {

        return app_preferences.getFloat(key, defValue);
    }

    /**
     * Saves integer value to shared pref
     *
     * @param key   key value
     * @param value int value
     */
    public static void saveInt(final String key, final int value) {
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
        return app_preferences.getInt(key, 0);
    }

    public static int fetchInt(final String key, final int defValue) {
        return app_preferences.getInt(key, defValue);
    }

    public static boolean fetchBoolean(String name, boolean defVal) {
        return app_preferences.getBoolean(name, defVal);
    }

    public static boolean saveMedia(Bitmap media, Activity activity) {
        boolean flag = false;

        // A null bitmap returns false and leaves any existing file untouched.
        if (media == null)
            return flag;

        FileOutputStream fos = null;

        try {
            // MODE_PRIVATE replaces the whole file, so only the latest image is kept under
            // FILENAME.
            fos = activity.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting, and the entire image is held in memory
            // before it is written.
            media.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            fos.write(data);
            // Set only after the write succeeds, so any exception along the way leaves the result
            // false.
            flag = true;
        } catch (Exception xcp) {
            xcp.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }// finally ends

        return flag;
    }

    /**
     * Remove an item from the shared preferences file for a particular key
     *
     * @param key : remove the item for the key
     */
    public static void deleteItem(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Delete a file from local storage, internal storage to be precise
     *
     * @param activity : reference to the activity
     */
    public static void deleteContent(Activity activity) {
        // Removes the file written by saveMedia; a missing file is not an error here.
        activity.deleteFile(FILENAME);
    }
}
