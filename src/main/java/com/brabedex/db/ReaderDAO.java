/*
 * Keeps reader accounts and app settings as flat entries through DBSaveManager. ALLREADERS is one
 * string in which each name is followed by -,- and each name keys its own _EMAIL and _PWD entries.
 * Adding, renaming, removing and listing readers all edit or parse that string.
 */
package com.brabedex.db;

import android.util.Base64;

import com.brabedex.common.CommonUtil;
import com.brabedex.model.Reader;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ReaderDAO {
	public static void saveReader(Reader reader, boolean replacePrevious) {

		/**
		 * Save all readers
		 */
		String allReaders = DBSaveManager
				.fetchString("ALLREADERS");
		String currentReaderName = reader.name;

		// A rename swaps the old name's entry in place, which keeps the list order; a new reader
		// is appended instead.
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
		// Each save makes a fresh 16-byte salt. Its Base64 text contains no ':', so it can serve
		// as the prefix of the stored value.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		DBSaveManager.saveString(
				currentReaderName + "_PWD", hashPassword(reader.password, Base64.encodeToString(salt, Base64.NO_WRAP)));
	}

	/**
	 * A stored password is "salt:hash", a salted PBKDF2 hash and never the password itself, so a
	 * typed password is checked by hashing it with the stored salt.
	 */
	public static boolean isPasswordOf(Reader reader, String password) {
		// saltEnd > 0 rejects a value with no ':' or with an empty salt.
		int saltEnd = reader.password.indexOf(':');
		return saltEnd > 0 && MessageDigest.isEqual(reader.password.getBytes(),
				hashPassword(password, reader.password.substring(0, saltEnd)).getBytes());
	}

	private static String hashPassword(String password, String salt) {
		try {
			// The salt bytes are those of the Base64 text, so a check must pass that same text.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 160))
					.getEncoded();
			return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Reader getReader(String readerName) {
		String allReaders = DBSaveManager
				.fetchString("ALLREADERS");
		// The returned Reader carries the stored salt:hash as its password, which is the form
		// isPasswordOf expects.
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
		// Reads as true until the flag is saved.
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
		// The prefixed separator anchors the match at the start of a name, and substring(3)
		// removes it again. Removing amy from amy-,-bob-,- gives -,-bob-,- and then bob-,-.
		allReaders = ("-,-" + allReaders).replace("-,-" + readerName
				+ "-,-", "-,-").substring(3);
		DBSaveManager.saveString("ALLREADERS", allReaders);
	}

	public static String[] getAllReaders() {
		String allReaders = DBSaveManager.fetchString("ALLREADERS");
		// Cutting the trailing separator turns amy-,-bob-,- into {amy, bob}. An empty string gives
		// one empty element.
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
