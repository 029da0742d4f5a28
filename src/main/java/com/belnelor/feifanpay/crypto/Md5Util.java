/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, two characters per byte, so
 * always 32 characters; empty or null input and a missing MD5 algorithm both yield an empty
 * string.
 */
package com.belnelor.feifanpay.crypto;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}

		MessageDigest md;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// getBytes uses the platform default charset, so the hash depends on it for non-ASCII
		// text.
		byte[] byteArray = content.getBytes();
		byte[] md5Bytes = md.digest(byteArray);
		return toHex(md5Bytes);
	}

	private static String toHex(byte[] bytes) {
		String md5Str = "";

		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Java bytes are signed, so -1 becomes 255 here before formatting.
			if (digital < 0) {
				digital += 256;
			}
			// Pads single-digit values, so 10 becomes 0a rather than a, keeping every byte two
			// characters wide.
			if (digital < 16) {
				md5Str += "0";
			}
			md5Str += Integer.toHexString(digital);
		}
		return md5Str;
	}
}
