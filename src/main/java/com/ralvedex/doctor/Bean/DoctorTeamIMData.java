/*
 * Row for the team message list; all five values are set once through the constructor, in the
 * order id, name, gravatar, content, unReadCount, and there are no setters, so a changed unread
 * count needs a new object.
 */
package com.ralvedex.doctor.Bean;

/**
 * 医生团队消息列表的一行：团队、头像、最新一条消息内容和未读数
 */
public class DoctorTeamIMData {
    private String id;
    private String name;
    private String gravatar;
    private String content;
    private int unReadCount;

    public DoctorTeamIMData(String id, String name, String gravatar, String content, int unReadCount) {
        this.id = id;
        this.name = name;
        this.gravatar = gravatar;
        this.content = content;
        this.unReadCount = unReadCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGravatar() {
        return gravatar;
    }

    public String getContent() {
        return content;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
