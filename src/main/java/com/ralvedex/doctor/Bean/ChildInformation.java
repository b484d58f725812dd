/*
 * Read-only row for a child in a managed list: getters only, except questionSource, a public field
 * with no getter that is read and written directly and is 0 when not set.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 助理端管理儿童列表的一行；questionSource 为 2 表示托育渠道
 */
public class ChildInformation {
    private String orderId;
    private String childId;
    private String name;
    private String sex;
    private String age;
    private String gravatar;
    private String serviceStatus;
    private String serviceTime;
    /**
     * highRiskFlag and highRiskColor are separate fields; the color is a String and nothing here
     * ties it to the flag.
     */
    private boolean highRiskFlag;
    private String highRiskColor;
    /**
     * Uses MessageChildInformation's SignBean type, so both classes share one sign shape.
     */
    private List<MessageChildInformation.SignBean> sign;
    public int questionSource;

    public String getOrderId() {
        return orderId;
    }

    public String getChildId() {
        return childId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getGravatar() {
        return gravatar;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public boolean isHighRiskFlag() {
        return highRiskFlag;
    }

    public String getHighRiskColor() {
        return highRiskColor;
    }

    public List<MessageChildInformation.SignBean> getSign() {
        return sign;
    }
}
