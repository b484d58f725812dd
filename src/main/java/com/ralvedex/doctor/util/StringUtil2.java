/*
 * Treats both null and the literal text "null" as empty, mapping them to "" or reporting them
 * empty.
 */
package com.ralvedex.doctor.util;

public class StringUtil2 {

	public static String nullToEmpty(String s) {
		if ("null".equals(s) || s == null) {
			return "";
		}
		return s;
	}

	public static boolean isEmpty(String s) {

		return "null".equals(s) || s == null || "".equals(s);
	}

}
