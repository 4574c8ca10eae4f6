/*
 * Serializes a message's key/value pairs in a fixed key order before hashing, so the same pairs
 * give the same checksum whatever order the map iterates in.
 */
package com.brabedex.adm;

import android.util.Base64;
import android.util.Log;

import com.brabedex.log.LogHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Calculates the checksum that ADM sends with a message as "adm_message_md5": the data pairs are
 * sorted by key in UTF-8 byte order, joined as "key1:value1,key2:value2", hashed with MD5 over
 * their UTF-8 bytes and Base64 encoded.
 */
public class ADMSampleMD5ChecksumCalculator {

	private static final String TAG = ADMSampleMD5ChecksumCalculator.class.getSimpleName();

	private static final String ENCODING = "UTF-8";

	/**
	 * @return the Base64 MD5 of the pairs, or "" when it cannot be computed (never null).
	 */
	public String calculateChecksum(final Map<String, String> input) {
		// Keys compare by unsigned UTF-8 bytes, then by length. "a" sorts before "ab", and a key
		// starting with a byte of 0x80 or more sorts after every ASCII key. Two keys are equal
		// here only if their bytes are identical.
		final SortedMap<String, String> sorted = new TreeMap<String, String>(new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				final byte[] l = utf8(lhs);
				final byte[] r = utf8(rhs);
				for (int i = 0; i < l.length && i < r.length; i++) {
					// Masking with 0xff makes Java's signed bytes compare as 0 to 255.
					final int diff = (l[i] & 0xff) - (r[i] & 0xff);
					if (diff != 0) {
						return diff;
					}
				}
				return l.length - r.length;
			}
		});
		sorted.putAll(input);

		final StringBuilder serialized = new StringBuilder();
		final Iterator<Map.Entry<String, String>> iterator = sorted.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry<String, String> entry = iterator.next();
			serialized.append(entry.getKey()).append(':').append(entry.getValue());
			// No comma after the last pair; an empty map gives "" and so the MD5 of no bytes.
			if (iterator.hasNext()) {
				serialized.append(',');
			}
		}

		try {
			final byte[] md5 = MessageDigest.getInstance("MD5").digest(utf8(serialized.toString()));
			return Base64.encodeToString(md5, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			LogHelper.handleLog(Log.ERROR, TAG, "calculateChecksum(), no MD5: " + e.getMessage());
			return "";
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes(ENCODING);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform charset only if UTF-8 is not supported.
			return s.getBytes();
		}
	}
}
