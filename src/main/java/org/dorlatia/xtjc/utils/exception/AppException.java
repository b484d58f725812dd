/*
 * Checked exception that carries message text, a string error code and an optional cause. The four
 * constructors differ only in which of these they set.
 */
package org.dorlatia.xtjc.utils.exception;

import java.io.PrintStream;

/**
 * 自定义异常
 */
public class AppException extends Exception
{
	private static final long serialVersionUID = 5575397342418707955L;
	private String message;
	private String code;
	private Throwable cause;

	public AppException(String aMessage)
	{
		super(aMessage);
		// Code stays "0" unless a constructor is given one, and the empty message is overwritten
		// with aMessage right away.
		message = "";
		code = "0";
		message = aMessage;
	}

	public AppException(String aMessage, String aErrCode)
	{
		super(aMessage);
		message = "";
		code = "0";
		message = aMessage;
		code = aErrCode;
	}

	public AppException(String aMessage, String aErrCode, Throwable ae)
	{
		super(aMessage);
		message = "";
		code = "0";
		cause = ae;
		message = aMessage;
		code = aErrCode;
	}

	public AppException(String aMessage, Throwable ae)
	{
		super(aMessage);
		message = "";
		code = "0";
		cause = ae;
		message = aMessage;
	}

	public String getMessageText()
	{
		return message;
	}

	public void setMessageText(String message)
	{
		this.message = message;
	}

	public void setCause(Throwable cause)
	{
		this.cause = cause;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String errCode)
	{
		code = errCode;
	}

	/**
	 * Returns the cause stored by the constructors or by setCause. super(aMessage) leaves
	 * Throwable's own cause unset, so this field is the only source.
	 */
	public Throwable getCause()
	{
		if (cause == null)
			return null;
		else
			return cause;
	}

	public String getMessage()
	{
		return super.getMessage();
	}

	public void printStackTrace(PrintStream ps)
	{
		super.printStackTrace(ps);
	}

	public void printStackTrace()
	{
		printStackTrace(System.err);
	}
}
