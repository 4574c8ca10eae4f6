/*
 * Maps logo and splash image URLs held in app settings to local file paths under the dynamic logos
 * directory, and can download each image to its path. Each path getter takes a file name from the
 * stored value through CommonUtil and returns null when that name is empty.
 * validateDynamicLogosExistence uses the same getters to decide which downloads to start.
 * processDynamicLogosForNewAppId only writes log messages.
 */
package com.brabedex.manager;

import android.content.Context;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.DownloadUtility;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.db.AppSettingsDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Magazine;

import java.io.File;

/**
 * Manages the paths and downloads of dynamic logos */
public final class DynamicLogoManager {


    private static final String TAG = DynamicLogoManager.class.getSimpleName();

    /**
     * With a non-null magazine it logs a warning and does nothing else. The context argument is
     * not used.
     */
    public static void processDynamicLogosForNewAppId(Context context, Magazine magazine){
        LogHelper.handleLog(Log.DEBUG, TAG, "processDynamicLogosForNewAppId()");
        if (magazine == null) {
            LogHelper.handleLog(Log.ERROR, TAG, "processDynamicLogosForNewAppId(),magazine=null!");
        } else {
            LogHelper.handleLog(Log.WARN, TAG, "processDynamicLogosForNewAppId(),ENABLE_DYNAMIC_LOGO_CONFIG=false!");
        }
    }

    /**
     * forLand selects which of the two stored splash URLs is read, so the landscape and portrait
     * images get separate paths in the same directory.
     */
    public static final String getDynamicSplashLogoImgPath(Context context, boolean forLand) {
        String currentDynamicSplashImgName = CommonUtil.getFileNameFromURL(AppSettingsDAO.getDynamicSplashImageUrl(forLand));
        String finalPath = null;
        if (!CommonUtil.isEmptyString(currentDynamicSplashImgName)) {
            finalPath = FileSystemUtility.getDynamicLogosDirectoryPath(context) + File.separator + currentDynamicSplashImgName;
        }
        return finalPath;
    }

    public static final String getDynamicSubscriptionImgPath(Context context) {

        // The value from getDynamicSubscriptionImageName is handled like the URLs here. A file
        // name is taken from it for the path, and validateDynamicLogosExistence passes it to
        // downloadFile as the source.
        String currentDynamicSubscriptionImgName = CommonUtil.getFileNameFromURL(AppSettingsDAO.getDynamicSubscriptionImageName());
        String finalPath = null;
        if (!CommonUtil.isEmptyString(currentDynamicSubscriptionImgName)) {
            finalPath = FileSystemUtility.getDynamicLogosDirectoryPath(context) + File.separator + currentDynamicSubscriptionImgName;
        }
        return finalPath;
    }

    public static final String getDynamicAppLogoImgPath(Context context) {

        String currentDynamicAppLogoImgName = CommonUtil.getFileNameFromURL(AppSettingsDAO.getDynamicAppLogoImageUrl());
        String finalPath = null;
        if (!CommonUtil.isEmptyString(currentDynamicAppLogoImgName)) {
            finalPath = FileSystemUtility.getDynamicLogosDirectoryPath(context) + File.separator + currentDynamicAppLogoImgName;
        }
        return finalPath;
    }

    /**
     * Covers four images: landscape splash, portrait splash, subscription and app logo. Each
     * download starts only when the matching getter returned a non-empty path, and its source is
     * the setting that path was derived from. The entry message is logged at error level.
     */
    private static void validateDynamicLogosExistence(Context context) {
        LogHelper.handleLog(Log.ERROR, TAG, "validateDynamicLogosExistence()");

        String finalPath = getDynamicSplashLogoImgPath(context, true);
        if(!CommonUtil.isEmptyString(finalPath)){
            DownloadUtility.downloadFile(context, AppSettingsDAO.getDynamicSplashImageUrl(true), finalPath);
        }

        finalPath = getDynamicSplashLogoImgPath(context, false);
        if(!CommonUtil.isEmptyString(finalPath)){
            DownloadUtility.downloadFile(context, AppSettingsDAO.getDynamicSplashImageUrl(false), finalPath);
        }

        finalPath = getDynamicSubscriptionImgPath(context);
        if(!CommonUtil.isEmptyString(finalPath)){
            DownloadUtility.downloadFile(context, AppSettingsDAO.getDynamicSubscriptionImageName(), finalPath);
        }

        finalPath = getDynamicAppLogoImgPath(context);
        if(!CommonUtil.isEmptyString(finalPath)){
            DownloadUtility.downloadFile(context, AppSettingsDAO.getDynamicAppLogoImageUrl(), finalPath);
        }
    }
}
