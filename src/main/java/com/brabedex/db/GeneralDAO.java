/*
 * Thin typed getters and setters over DBSaveManager for app-wide settings, where each pair shares
 * one fixed key. Getters supply defaults when the store has nothing: true for the tablet, hotspot
 * and vertical settings, 1.4 for the image scale factor, false for the two DES flags, 0 for the
 * open count, and null for the push-notified issue id, access token, package name and settings
 * URL.
 */
package com.brabedex.db;

import com.brabedex.log.LogHelper;

public class GeneralDAO {
	
	private static final String TAG = GeneralDAO.class.getSimpleName();

	public static void setIsTablet(Boolean isTablet)
	{
		DBSaveManager.saveBoolean("IS_TABLET", isTablet);
	}
	
	public static boolean getIsTablet()
	{
		return DBSaveManager.fetchBoolean("IS_TABLET",true);
	}
	
	public static void setImagePageScaleFactor(float scaleFactor)
	{
		DBSaveManager.saveFloat("IMAGE_PAGE_SCALE_FACTOR", scaleFactor);
	}
	
	/**
	 * Any exception from the read is swallowed, with the stack trace printed only when debug
	 * logging is on, and the 1.4 default is returned.
	 */
	public static float getImagePageScaleFactor()
	{
		float scaleFactor=1.4f;
		try
		{
			scaleFactor=DBSaveManager.fetchFloat("IMAGE_PAGE_SCALE_FACTOR",scaleFactor);
		}
		catch(Exception e)
		{
			if(LogHelper.isDebugLoggingEnabled)
			{
				e.printStackTrace();
			}
		}
		return scaleFactor;
	}
	
	public static void setDeviceUniqueId(String uuid)
	{
		DBSaveManager.saveString("DEVICE_UNIQUE_ID", uuid);
	}
	
	/**
	 * Returns null if the read throws; otherwise it returns whatever the one-argument fetchString
	 * gives, including for a missing key.
	 */
	public static String getDeviceUniqueId()
	{
		String deviceUniqueId=null;
		try
		{
			deviceUniqueId=DBSaveManager.fetchString("DEVICE_UNIQUE_ID");
		}
		catch(Exception e)
		{
			if(LogHelper.isDebugLoggingEnabled)
			{
				e.printStackTrace();
			}
		}
		return deviceUniqueId;
	}
	
	public final static void setApplicationPackageName(String pkgName)
	{
		DBSaveManager.saveString("APP_PACKAGE_NAME",pkgName);
	}

	public final static String getApplicationPackageName()
	{
		return DBSaveManager.fetchString("APP_PACKAGE_NAME",null);
	}
	
	/**
	 * Shares the key SETTINGS_FIRST_TIME with isSecondTime, and the value stored there is the flag
	 * the caller passes.
	 */
	public static void setSecondTime(boolean secondtime)
	{
		DBSaveManager.saveBoolean("SETTINGS_FIRST_TIME", secondtime);
	}
	
	public static boolean isSecondTime()
	{
		return DBSaveManager.fetchBoolean("SETTINGS_FIRST_TIME");
	}
	
	public static void setHotspot(boolean secondtime)
	{
		DBSaveManager.saveBoolean("SETTINGS_PREF_HOTSPOT", secondtime);
	}
	
	public static boolean isHotspot()
	{
		return DBSaveManager.fetchBoolean("SETTINGS_PREF_HOTSPOT",true);
	}
	
	public static void setVertical(boolean secondtime)
	{
		DBSaveManager.saveBoolean("SETTINGS_PREF_VERTICAL", secondtime);
	}
	
	public static boolean isVertical()
	{
		return DBSaveManager.fetchBoolean("SETTINGS_PREF_VERTICAL",true);
	}
	
	public final static boolean getDontShowDESFlagIsSet() {			
		return DBSaveManager.fetchBoolean("dont_show_des", false);
	}
	
	public final static void saveDontShowDESFlagIsSet(boolean flag) {			
		DBSaveManager.saveBoolean("dont_show_des", flag);
	}
	public final static boolean getDontShowPcdDESFlagIsSet() {			
		return DBSaveManager.fetchBoolean("dont_show_pcd_des", false);
	}
	
	public final static void saveDontShowPcdDESFlagIsSet(boolean flag) {			
		DBSaveManager.saveBoolean("dont_show_pcd_des", flag);
	}
	
	public final static int getAppOpenCount() {			
		return DBSaveManager.fetchInt("app_open_count", 0);
	}
	
	/**
	 * The count is stored exactly as given, with no increment here; a caller has to read it, add
	 * one and save it back.
	 */
	public final static void saveAppOpenCount(int count) {			
		DBSaveManager.saveInt("app_open_count", count);
	}
	
	public final static String getNewIssueIdNotifiedViaPushNotification(){
		return DBSaveManager.fetchString("NEW_ISSUE_ID_NOTIFIED_VIA_PUSH_NOTIFICATION", null);
	}
	public final static void saveNewIssueIdNotifiedViaPushNotification(String issue){
		DBSaveManager.saveString("NEW_ISSUE_ID_NOTIFIED_VIA_PUSH_NOTIFICATION", issue);
	}
	/**
	 * Deletes the key instead of storing null, so the getter falls back to its null default.
	 */
	public final static void removeNewIssueIdNotifiedViaPushNotification(){
		DBSaveManager.deleteItem("NEW_ISSUE_ID_NOTIFIED_VIA_PUSH_NOTIFICATION");
	}
	
	
	public final static void saveMctAccessTokenValue(String accessToken) {
		DBSaveManager.saveString("MCT_ACCESS_TOKEN_VALUE", accessToken);
	}
	
	public final static String getMctAccessTokenValue()
	{
		return DBSaveManager.fetchString("MCT_ACCESS_TOKEN_VALUE", null);
	}
	
	public final static void removeMctAccessTokenIfAny() {
		DBSaveManager.deleteItem("MCT_ACCESS_TOKEN_VALUE");
	}
	
	public final static String getPcdDesSettingsUrl()
	{
		return DBSaveManager.fetchString("pcd_des_setting_url", null);
	}
	
	public final static void setPcdDesSettingsUrl(String des_Url) {
		DBSaveManager.saveString("pcd_des_setting_url",des_Url);
	}
	
	
}
