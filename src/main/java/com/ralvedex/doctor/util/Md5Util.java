/*
 * Computes MD5 digests of strings and renders the bytes as lowercase hexadecimal.
 */
package com.ralvedex.doctor.util;

import java.security.MessageDigest;

/**
 * md5摘要算法工具类
 */
public class Md5Util {

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
			"e", "f" };

	public static String toHex(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			buffer.append(byteToHex(b[i]));
		}
		return buffer.toString();
	}

	private static String byteToHex(byte b) {
		// Maps the signed byte to the range 0–255; for example, -1 becomes 255, which gives "f"
		// and "f".
		int n = b;
		if (n < 0) {
			n = 256 + n;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public static String md5(String s) {
		String resultString = null;
		try {
			resultString = new String(s);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. If hashing throws, the copy of the input
			// is returned; a null input yields null.
			resultString = toHex(md.digest(resultString.getBytes()));
		} catch (Exception e) {

		}

		return resultString;
	}
}
