/*
 * An IMMessage that also carries local, small and thumbnail image paths.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

public class ImageMessage extends IMMessage implements Serializable{
	/**
	 * Copies only some fields from msg. content, msgId, toUser, sentFlag, answerId, userIconUrl
	 * and answerDoctorId keep their own defaults.
	 */
	public ImageMessage(IMMessage msg, String localPath) {
		this.type=msg.type;
		this.fromUser=msg.fromUser;
		this.contentType=msg.contentType;
		this.localImageUrl = localPath;
		this.utime=msg.utime;
		this.msgType=msg.msgType;
		this.roleType=msg.roleType;
		this.fromUserIconUrl=msg.fromUserIconUrl;
	}
	public String localImageUrl; //本地图片路径
	public String smallImageUrl;
	public String thumbnailUrl;
}
