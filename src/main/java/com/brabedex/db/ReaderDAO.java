/*
 * Keeps a registry of reader accounts in DBSaveManager as one string of names, each followed by
 * the separator -,-. Each reader's email and password sit under keys built from the name,
 * alongside a few boolean settings flags. Lookup, removal and listing all parse that single
 * string, and the logged-in reader is stored by name and resolved through getReader.
 */
package com.brabedex.db;

import com.brabedex.common.CommonUtil;
import com.brabedex.model.Reader;

public class ReaderDAO {
	public static void saveReader(Reader reader, boolean replacePrevious) {

		/**
		 * Save all readers
		 */
		String allReaders = DBSaveManager
				.fetchString("ALLREADERS");
		String currentReaderName = reader.name;

		// Renaming replaces oldName-,- in place, so alice-,-bob-,- becomes alice-,-carol-,-, and
		// the old name's email and password keys are left as they are. Otherwise the name is
		// appended, even if it is already listed.
		if (replacePrevious) {
			allReaders = allReaders.replace(reader.oldName
					+ "-,-", reader.name
					+ "-,-");
		} else {
			allReaders += currentReaderName + "-,-";
		}
		DBSaveManager.saveString("ALLREADERS", allReaders);

		DBSaveManager.saveString(
				currentReaderName + "_EMAIL",
				reader.email);
		DBSaveManager.saveString(
				currentReaderName + "_PWD", reader.password);
	}

	public static Reader getReader(String readerName) {
		String allReaders = DBSaveManager
				.fetchString("ALLREADERS");
		if (allReaders.indexOf(readerName + "-,-") == -1) {
			return null;
		} else
			return new Reader(readerName, DBSaveManager
					.fetchString(readerName + "_EMAIL"),
					DBSaveManager.fetchString(readerName
							+ "_PWD"));
	}

	public static void setTwitterEnabled(boolean flag) {
		DBSaveManager.saveBoolean("SETTINGS_TWITTER", flag);
	}

	public static boolean isTwitterEnabled() {
		return DBSaveManager.fetchBoolean("SETTINGS_TWITTER");
	}

	public static void setFacebookEnabled(boolean flag) {
		DBSaveManager.saveBoolean("SETTING_FACEBOOK", flag);
	}

	public static boolean isFirstTimeUsage() {
		// Defaults to true when the flag was never saved.
		return DBSaveManager.fetchBoolean(
				"SETTING_FIRST_TIME", Boolean.TRUE);
	}

	public static void setFirstTimeUsage(boolean flag) {
		DBSaveManager.saveBoolean("SETTING_FIRST_TIME",
				flag);
	}

	public static boolean isFacebookEnabled() {
		return DBSaveManager.fetchBoolean("SETTING_FACEBOOK");
	}

	public static boolean isReaderAccountOn() {
		return DBSaveManager.fetchBoolean("READER_ACCOUNT_ON");
	}

	public static void setReaderAccountOn(boolean flag) {
		DBSaveManager.saveBoolean("READER_ACCOUNT_ON", flag);
	}

	/**
	 * Logged in reader
	 */

	public static Reader getLoggedInReader() {
		String loggedInReader = DBSaveManager.fetchString("LOGGED_IN_READER");
		// Returns null when no name is stored or the stored name is not in the registry.
		if (!CommonUtil.isEmptyString(loggedInReader)) {
			return ReaderDAO.getReader(loggedInReader);
		} else {
			return null;
		}
	}

	public static void setLoggedInReader(String name) {
		DBSaveManager.saveString("LOGGED_IN_READER", name);
	}

	public static void removeReader(String readerName) {
		String allReaders = DBSaveManager
				.fetchString("ALLREADERS");
		// A leading separator is added so the first name also matches -,-name-,-, and then those
		// three characters are cut off; removing alice from alice-,-bob-,- gives bob-,-.
		allReaders = ("-,-" + allReaders).replace("-,-" + readerName
				+ "-,-", "-,-").substring(3);
		DBSaveManager.saveString("ALLREADERS", allReaders);
	}

	public static String[] getAllReaders() {
		String allReaders = DBSaveManager.fetchString("ALLREADERS");
		// The trailing separator is cut before splitting, so alice-,-bob-,- yields alice and bob,
		// and an empty registry yields one empty string.
		int lastIndex = allReaders.lastIndexOf("-,-");
		if (lastIndex != -1) {
			allReaders = allReaders.substring(0, lastIndex);
		}
		return allReaders.split("-,-");
	}

	public static boolean hasReaders() {
		String allReaders = DBSaveManager.fetchString("ALLREADERS");
		return allReaders.length() > 0;

	}

}
