/*
 * Carries one chat message as public fields, Serializable so it can be written out or passed
 * whole.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

public class IMMessage implements Serializable{
	public int type;
	public String content;
	public String answerId;
	public int contentType;//消息内容类型
	public int sentFlag;//消息发送状态
	public int msgType=0;
	public long msgId;
	public String fromUser;
	public String userIconUrl;
	public String toUser;
	public long utime;
	/**
	 * answerDoctorId starts as an empty string rather than null, and msgType starts at 0.
	 */
	public String answerDoctorId="";
	public String fromUserIconUrl;
	public String roleType;
	/**
	 * These codes are plain static ints, not final.
	 */
	public static int TYPE_SENT=1; //发出
	public static int TYPE_RECEIVED=0; //收到
	public static int SENT_STATUS_SUCCEED=0; //发送成功
	public static int SENT_STATUS_FAILED=1;  //发送失败
	public static int SENT_STATUS_UNKOWN=2;	 //未知
	public static int SENT_STATUS_INPROGRESS=3;	 //正在发送
	public static int SENT_STATUS_RESEND=4;	 //重发
}
