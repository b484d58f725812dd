/*
 * isNotNull is the exact negation of isNull; for example, " null " trims to "null" and counts as
 * empty.
 */
package org.dorlatia.xtjc.utils;

public class StringUtils
{
	/** null、空白或文本 "null" 都算空 */
	public static boolean isNull(String str)
	{
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isNotNull(String str)
	{
		return !isNull(str);
	}
}
