/*
 * Checked exception that holds message text, a string error code and an optional cause. Each
 * constructor sets some of these and leaves the rest at their defaults.
 */
package org.dorlatia.xtjc.utils.exception;

import java.io.PrintStream;

/**
 * 自定义异常
 */
public class StorageException extends Exception {
	private static final long serialVersionUID = 5575397342418707955L;
	private String message;
	private String code;
	private Throwable cause;

	public StorageException(String aMessage) {
		super(aMessage);
		// Defaults are code "0" unless aErrCode is passed and cause null unless ae is passed. In
		// every constructor the message ends up as aMessage.
		message = "";
		code = "0";
		message = aMessage;
	}

	public StorageException(String aMessage, String aErrCode) {
		super(aMessage);
		message = "";
		code = "0";
		message = aMessage;
		code = aErrCode;
	}

	public StorageException(String aMessage, String aErrCode, Throwable ae) {
		super(aMessage);
		message = "";
		code = "0";
		cause = ae;
		message = aMessage;
		code = aErrCode;
	}

	public StorageException(String aMessage, Throwable ae) {
		super(aMessage);
		message = "";
		code = "0";
		cause = ae;
		message = aMessage;
	}

	public String getMessageText() {
		return message;
	}

	public void setMessageText(String message) {
		this.message = message;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String errCode) {
		code = errCode;
	}

	/**
	 * Reads the local cause field, which the two cause-taking constructors or setCause fill.
	 * Throwable.initCause does not fill it.
	 */
	public Throwable getCause() {
		if (cause == null)
			return null;
		else
			return cause;
	}

	public String getMessage() {
		return super.getMessage();
	}

	public void printStackTrace(PrintStream ps) {
		super.printStackTrace(ps);
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}
}
