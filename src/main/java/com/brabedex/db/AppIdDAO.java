package com.brabedex.db;

import com.brabedex.common.CommonUtil;

/**
 * DAO class to store the list of valid application ids
 */
public class AppIdDAO {
	/**
	 * Add this app id to the list of valid apps
	 * 
	 * @param appId
	 *            - Id to be added
	 *
	 */
	public static void saveValidAppID(String appId) {
		// The list is one string where every id is followed by "-,-". Saving the same id twice
		// stores it twice.
		String idlist = DBSaveManager.fetchString("ID");
		idlist += appId + "-,-";
		DBSaveManager.saveString("ID", idlist);
	}

	/**
	 * Will return all the app id that are saved from db
	 * 
	 * @return saved app ids, empty array if none are saved
	 */
	public static String[] getAllValidID() {
		String[] returnValue = null;

		String idlist = DBSaveManager.fetchString("ID");

		if (CommonUtil.isEmptyString(idlist)) {

			returnValue = new String[0];
		} else {

			// Removes the trailing delimiter so the split does not end with an empty entry. For
			// example "a-,-b-,-" gives ["a","b"].
			int index = idlist.lastIndexOf("-,-");

			if (index != -1) {
				idlist = idlist.substring(0, index);
			}

			returnValue = idlist.split("-,-");
		}
		return returnValue;
	}

	/**
	 * Does App ID exist.
	 * 
	 * @param appId
	 *            - App ID to check
	 * @return True = App ID exist, false = App ID doesnt exist.
	 */
	public static boolean existAppId(String appId) {
		boolean returnValue = false;
		if (!CommonUtil.isEmptyString(appId)) {
			String idlist = DBSaveManager.fetchString("ID");
			// Includes the delimiter so that only a whole stored entry ending in appId matches,
			// not a bare prefix of one.
			int isFoundIndex = idlist.indexOf(appId + "-,-");

			returnValue = isFoundIndex != -1;
		}

		return returnValue;
	}

	public static void setCurrentAppId(String appid) {
		DBSaveManager.saveString("current_app_id", appid);
	}

	public static String getCurrentAppId(String defaultValue) {
		return DBSaveManager.fetchString("current_app_id", defaultValue);
	}

}
