/*
 * Holds the string keys that screens use to put and read Intent extras, so the sender and receiver
 * share one constant.
 */
package com.ralvedex.doctor.util;

public class IntentExtras {
	/**
	 * These nine keys carry the package prefix. The keys from EXTRA_UPDATE_DO_FLAG onward are
	 * plain text whose values differ from the constant names, so code should use the constants
	 * rather than retype the strings.
	 */
	public static final String EXTRA_ID = "com.ralvedex.doctor.ID";
	public static final String EXTRA_CHILD_ID = "com.ralvedex.doctor.CHILD_ID";
	public static final String EXTRA_CHILD_NAME = "com.ralvedex.doctor.CHILD_NAME";
	public static final String EXTRA_CHILD_TYPE = "com.ralvedex.doctor.CHILD_TYPE";
	public static final String EXTRA_CHILD_FREE = "com.ralvedex.doctor.CHILD_FREE";
	public static final String EXTRA_ORDER_ID = "com.ralvedex.doctor.ORDER_ID";
	public static final String EXTRA_TITLE = "com.ralvedex.doctor.TITLE";
	public static final String EXTRA_RESULT = "com.ralvedex.doctor.RESULT";
	public static final String EXTRA_ENABLE = "com.ralvedex.doctor.ENABLE";
	public static final String EXTRA_UPDATE_DO_FLAG = "EXTR_UPDATE_USER_FLAG_DO";
	public static final String EXTRA_UPDATE_AS_FLAG = "EXTR_UPDATE_USER_FLAG_AS";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_CHILDID_KEY = "EXTRA_CHILDID";
	public static final String IS_ON_SERVICE = "isOnService";
}
