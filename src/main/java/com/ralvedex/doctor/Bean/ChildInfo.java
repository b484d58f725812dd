/*
 * Holds one child's display data as a plain mutable record, with a nested name-and-colour tag type
 * used for its sign list. The Gson annotation maps the JSON key gravatar onto avatarUrl, and the
 * other fields keep their own names under Gson's default naming. Nothing is validated or derived;
 * every field is read and written only through its matching getter and setter.
 */
package com.ralvedex.doctor.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildInfo {

    private String childType;
    /**
     * The JSON key is gravatar, not avatarUrl, so the field can be renamed without affecting Gson,
     * but changing the annotation value stops the avatar from being read.
     */
    @SerializedName("gravatar")
    private String avatarUrl;
    private String sex;
    private String name;
    private String childId;
    private String age;
    private String orderId;
    /**
     * Both constructors overwrite visitFlag and serviceEnded with their arguments, so these false
     * initializers add nothing beyond the Java default.
     */
    private boolean visitFlag = false;
    private boolean serviceEnded = false;
    private String userFlag;//服务类别,用药期。。
    private String riskCause;//开启访视的原因
    /**
     * Entries are ChildTag name and colour pairs; the list is stored and returned as the same
     * reference, so changes made through getSign affect this object.
     */
    private List<ChildTag> sign;//状态或意向标签
    private String stopCauseOther;//停药其他原因备注
    /**
     * Boxed Boolean, so it stays null until setHighRiskFlag runs or JSON supplies it, and unboxing
     * it must allow for null; neither constructor sets it, highRiskColor, sign or stopCauseOther.
     */
    private Boolean highRiskFlag;//高危标签
    private String highRiskColor;//高危标签颜色


    /**
     * Same as the nine-argument constructor but also fills userFlag and riskCause, which come
     * first here; with the other constructor both stay null.
     */
    public ChildInfo(String userFlag,String riskCause, String childType, String avatarUrl, String sex, String name, String childId, String age, String orderId, boolean visitFlag, boolean serviceEnded) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.age = age;
        this.orderId = orderId;
        this.visitFlag = visitFlag;
        this.serviceEnded = serviceEnded;
        this.userFlag=userFlag;
        this.riskCause=riskCause;
    }

    public ChildInfo(String childType, String avatarUrl, String sex, String name, String childId, String age, String orderId, boolean visitFlag, boolean serviceEnded) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.age = age;
        this.orderId = orderId;
        this.visitFlag = visitFlag;
        this.serviceEnded = serviceEnded;
    }


    public Boolean getHighRiskFlag() {
        return highRiskFlag;
    }

    public void setHighRiskFlag(Boolean highRiskFlag) {
        this.highRiskFlag = highRiskFlag;
    }

    public String getHighRiskColor() {
        return highRiskColor;
    }

    public void setHighRiskColor(String highRiskColor) {
        this.highRiskColor = highRiskColor;
    }
    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getRiskCause() {
        return riskCause;
    }

    public void setRiskCause(String riskCause) {
        this.riskCause = riskCause;
    }


    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isVisitFlag() {
        return visitFlag;
    }

    public void setVisitFlag(boolean visitFlag) {
        this.visitFlag = visitFlag;
    }

    public boolean isServiceEnded() {
        return serviceEnded;
    }

    public void setServiceEnded(boolean serviceEnded) {
        this.serviceEnded = serviceEnded;
    }

    public List<ChildTag> getSign() {
        return sign;
    }

    public void setSign(List<ChildTag> sign) {
        this.sign = sign;
    }

    public String getStopCauseOther() {
        return stopCauseOther;
    }

    public void setStopCauseOther(String stopCauseOther) {
        this.stopCauseOther = stopCauseOther;
    }

    /**
     * ChildManageInfo also keeps lists of this type in its own sign field; each tag is just a name
     * string and a colour string with no checks.
     */
    public static class ChildTag {
        private String name;
        private String color;

        public ChildTag(String name, String color) {
            this.name = name;
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }


}
