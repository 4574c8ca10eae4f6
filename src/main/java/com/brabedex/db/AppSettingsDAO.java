/*
 * Stores and reads app settings through DBSaveManager's static key-value calls: a magazine
 * orientation, a set of per-app feature flags and the names of dynamically supplied images. Each
 * feature flag is kept as one boolean under its own key, formed from a fixed prefix followed by
 * the app id. saveAppSettings and getAppSettings must therefore use identical prefixes for a value
 * to round-trip. Image names sit under fixed keys, and deleteDynamicLogoUrls clears them together.
 */
package com.brabedex.db;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.IssueFunctions;
import com.brabedex.model.MAG_ORIENTATION;

public class AppSettingsDAO {

    private static final String TAG = AppSettingsDAO.class
            .getSimpleName();

    public static final void setMagOrientation(String magOrientation) {
        // Falls back to BOTH for null, empty or unmatched input.
        MAG_ORIENTATION myorientation = MAG_ORIENTATION.BOTH;

        if (!CommonUtil.isEmptyString(magOrientation)) {
            // Matching is by substring, only in all-lower or all-upper case, and portrait is
            // tested first: "landport" gives PORT, while "Portrait" matches neither case and stays
            // BOTH.
            if (magOrientation.contains("port") || magOrientation.contains("PORT")) {
                myorientation = MAG_ORIENTATION.PORT;
            } else if (magOrientation.contains("land") || magOrientation.contains("LAND")) {
                myorientation = MAG_ORIENTATION.LAND;
            }
        }

        // Stores the constant's name so getMagOrientation can turn it back into the enum with
        // valueOf.
        DBSaveManager.saveString("MAG_ORIENTATION", myorientation.name());

    }

    public static final MAG_ORIENTATION getMagOrientation() {
        MAG_ORIENTATION myorientation = MAG_ORIENTATION.BOTH;
        String name = DBSaveManager.fetchString("MAG_ORIENTATION", myorientation.name());
        // A missing key yields the BOTH default, but valueOf throws IllegalArgumentException if
        // the stored string is not an exact constant name.
        myorientation = MAG_ORIENTATION.valueOf(name);
        return myorientation;

    }

    public static void saveAppSettings(String appId, IssueFunctions appSettings) {
        LogHelper.handleLog(Log.INFO, TAG, "saveAppSettings(), for appId: " + appId);

        // An empty id or null settings skips all writes silently, leaving any earlier values in
        // place.
        if ((!CommonUtil.isEmptyString(appId)) && (appSettings != null)) {

            // Because each key is a prefix plus the app id, different ids keep separate flag sets;
            // id "42" writes, for example, "APP_SETTINGS_RSS_42".
            DBSaveManager.saveBoolean("APP_SETTINGS_TWITTER_FEED_" + appId,
                    appSettings.twitterFeed);
            DBSaveManager.saveBoolean("APP_SETTINGS_FACEBOOK_FEED_" + appId,
                    appSettings.facebookFeed);
            DBSaveManager.saveBoolean("APP_SETTINGS_FACEBOOK_LIKE_" + appId,
                    appSettings.facebookLike);
            DBSaveManager
                    .saveBoolean("APP_SETTINGS_PINTEREST_" + appId, appSettings.pinterest);
            DBSaveManager.saveBoolean("APP_SETTINGS_SEARCH_" + appId, appSettings.search);
            DBSaveManager.saveBoolean("APP_SETTINGS_BOOKMARK_" + appId, appSettings.bookmark);
            DBSaveManager.saveBoolean("APP_SETTINGS_FEATURES_" + appId, appSettings.features);
            DBSaveManager.saveBoolean("APP_SETTINGS_LINKS_" + appId, appSettings.links);

            DBSaveManager.saveBoolean("APP_SETTINGS_RSS_" + appId, appSettings.rss);
            DBSaveManager.saveBoolean("APP_SETTINGS_SOCIAL_" + appId, appSettings.social);
            DBSaveManager.saveBoolean("APP_SETTINGS_CONTENT_" + appId, appSettings.contents);
            DBSaveManager.saveBoolean("APP_SETTINGS_VIEWER_" + appId, appSettings.viewer);
            DBSaveManager.saveBoolean("APP_SETTINGS_READER_" + appId, appSettings.reader);
        }
    }

    public static IssueFunctions getAppSettings(String appId) {
        IssueFunctions settings = null;
        LogHelper.handleLog(Log.INFO, TAG, "getAppSettings(), for appId: " + appId);

        // Returns null for an empty id, whereas a valid id with nothing stored still gets a
        // settings object.
        if (CommonUtil.isEmptyString(appId))
            return settings;

        settings = new IssueFunctions();
        // Every flag defaults to true, so an app with no saved settings has all features enabled.
        settings.twitterFeed = DBSaveManager.fetchBoolean("APP_SETTINGS_TWITTER_FEED_" + appId,
                true);
        settings.facebookFeed = DBSaveManager.fetchBoolean("APP_SETTINGS_FACEBOOK_FEED_" + appId,
                true);
        settings.facebookLike = DBSaveManager.fetchBoolean("APP_SETTINGS_FACEBOOK_LIKE_" + appId,
                true);
        settings.pinterest = DBSaveManager.fetchBoolean("APP_SETTINGS_PINTEREST_" + appId, true);
        settings.search = DBSaveManager.fetchBoolean("APP_SETTINGS_SEARCH_" + appId, true);
        settings.bookmark = DBSaveManager.fetchBoolean("APP_SETTINGS_BOOKMARK_" + appId, true);

        settings.rss = DBSaveManager.fetchBoolean("APP_SETTINGS_RSS_" + appId, true);
        settings.social = DBSaveManager.fetchBoolean("APP_SETTINGS_SOCIAL_" + appId, true);
        settings.contents = DBSaveManager.fetchBoolean("APP_SETTINGS_CONTENT_" + appId, true);
        settings.viewer = DBSaveManager.fetchBoolean("APP_SETTINGS_VIEWER_" + appId, true);
        settings.reader = DBSaveManager.fetchBoolean("APP_SETTINGS_READER_" + appId, true);

        settings.features = DBSaveManager.fetchBoolean("APP_SETTINGS_FEATURES_" + appId, true);
        settings.links = DBSaveManager.fetchBoolean("APP_SETTINGS_LINKS_" + appId, true);
        return settings;
    }

    public static final void saveAppIdConfiguredForDynamicLogos(String appId) {
        DBSaveManager.saveString(
                "APP_ID_CONFIGURED_FOR_DYNAMIC_LOGO",
                appId);
    }

    public static final String getAppIdConfiguredForDynamicLogos() {
        // Passes null as the default for a missing key, as the other image-name getters here do.
        return DBSaveManager.fetchString(
                "APP_ID_CONFIGURED_FOR_DYNAMIC_LOGO",
                null);
    }

    public static final void saveDynamicSplashImageUrl(String imageName, boolean forLandscape) {
        // One boolean picks between the two splash keys; getDynamicSplashImageUrl uses the same
        // mapping, so a name saved for landscape is read back only with true.
        String key = (forLandscape)
                ? "DYNAMIC_SPLASH_LAND_IMG_NAME"
                : "DYNAMIC_SPLASH_PORT_IMG_NAME";
        DBSaveManager.saveString(key, imageName);
    }

    public static final String getDynamicSplashImageUrl(boolean forLandscape) {
        String key = (forLandscape)
                ? "DYNAMIC_SPLASH_LAND_IMG_NAME"
                : "DYNAMIC_SPLASH_PORT_IMG_NAME";
        return DBSaveManager.fetchString(key,
                null);
    }

    public static final void saveDynamicSubscriptionImageUrl(String fileName) {
        DBSaveManager.saveString(
                "DYNAMIC_SUBSCRIPTION_IMG_NAME",
                fileName);
    }

    public static final String getDynamicSubscriptionImageName() {
        return DBSaveManager.fetchString(
                "DYNAMIC_SUBSCRIPTION_IMG_NAME", null);
    }

    public static final void saveDynamicAppLogoImageUrl(String fileName) {
        DBSaveManager.saveString("DYNAMIC_APP_LOGO_IMG_NAME", fileName);
    }

    public static final String getDynamicAppLogoImageUrl() {
        return DBSaveManager.fetchString(
                "DYNAMIC_APP_LOGO_IMG_NAME",
                null);
    }

    public static final void deleteDynamicLogoUrls() {
        // Removes the four image-name keys but leaves the key written by
        // saveAppIdConfiguredForDynamicLogos in place.
        DBSaveManager.deleteItem("DYNAMIC_SPLASH_LAND_IMG_NAME");
        DBSaveManager.deleteItem("DYNAMIC_SPLASH_PORT_IMG_NAME");
        DBSaveManager.deleteItem("DYNAMIC_SUBSCRIPTION_IMG_NAME");
        DBSaveManager.deleteItem("DYNAMIC_APP_LOGO_IMG_NAME");
    }
}
