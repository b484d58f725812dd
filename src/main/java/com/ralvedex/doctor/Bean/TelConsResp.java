/*
 * Read-only record of one phone consultation. It holds who it concerns (child id, name, avatar,
 * order), a long time value, a call count, a description with attached pictures, the canReply and
 * jumpFlag switches and the doctor's phone number.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 电话咨询记录
 */
public class TelConsResp {
    private String id;
    private String childId;
    private String childName;
    private String gravatar;
    private String type;
    private String orderId;
    /**
     * The time is kept as a raw long; this class does no conversion or formatting.
     */
    private long time;
    private int calltimes;
    private String des;
    private List<Picture> pics;
    /**
     * Both flags are plain booleans and are false unless something assigns them.
     */
    private boolean canReply;
    private boolean jumpFlag;
    private String doctorPhonenumber;

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getGravatar() {
        return gravatar;
    }

    public String getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }

    public int getCalltimes() {
        return calltimes;
    }

    public String getDes() {
        return des;
    }

    public List<Picture> getPics() {
        return pics;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public boolean isJumpFlag() {
        return jumpFlag;
    }

    public String getDoctorPhonenumber() {
        return doctorPhonenumber;
    }
}
