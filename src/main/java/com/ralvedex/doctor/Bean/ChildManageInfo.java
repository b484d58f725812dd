/*
 * Carries a child's profile fields together with service time and status, a userFlag code, a risk
 * cause, ChildInfo tags, high-risk marks, phone and question counts and a content string. Eight
 * constructors each fill a different subset, and any field a constructor skips keeps its default:
 * null for objects, -1 for the two counts and 0 for questionSource. isHighRisk is the only derived
 * value and reads userFlag alone; the other members are plain getters and setters without checks.
 */
package com.ralvedex.doctor.Bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildManageInfo {

    /**
     * Fixed reason texts in Chinese; nothing in this class compares riskCause with them, so any
     * comparison must match the text exactly, character for character.
     */
    public static final String RISK_REASON_NOT_INJECTION = "漏打针";
    public static final String RISK_REASON_EPIPHYSEAL_CLOSURE = "骨骺闭合";
    public static final String RISK_REASON_ECONOMIC = "经济原因";
    public static final String RISK_REASON_SIDE_EFFECTS = "担心副作用";
    public static final String RISK_REASON_POOR_EFFECT = "疗效不佳";
    public static final String RISK_REASON_ABNORMAL_RESULT = "化验结果异常";
    public static final String RISK_REASON_IDEAL = "达到理想身高";
    /**
     * Possible userFlag codes; only USER_FLAG_HIGH_RISK is checked here, by isHighRisk, and that
     * match is exact and case-sensitive.
     */
    public static final String USER_FLAG_INTENT_MEDICATION = "intentionalMedication";//意向用药期
    public static final String USER_FLAG_MEDICATION = "medication";//用药期
    public static final String USER_FLAG_STOP = "stop";//停药期
    public static final String USER_FLAG_QUASI_MEDICATION = "quasiMedication";//筛查期
    public static final String USER_FLAG_HIGH_RISK = "highRisk";//高风险

    /**
     * Nothing here checks childType against these codes; whatever string a constructor, setter or
     * JSON supplies is kept as it is.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_LIGHT = "prematureBaby";//早产儿 晚产儿
    public static final String TYPE_SHORT = "growingDevelopment";//努力长高

    /**
     * Equals the -1 start value of phoneTimes and questionTimes, so a count equal to INVALID marks
     * one that was never supplied or was passed as -1, while 0 stays a real count.
     */
    public static final int INVALID = -1;

    /**
     * Constructors without a phoneTimes parameter leave this -1 in place. If Gson builds the
     * object without running a constructor, as it does for a class with no no-argument constructor
     * unless an InstanceCreator is registered, initializers are skipped and a count missing from
     * the JSON reads 0 instead.
     */
    private int phoneTimes = -1;
    private int questionTimes = -1;//宝宝提问次数统计
    /**
     * Public and without an initializer, so it is 0 in every object built by a constructor that
     * lacks a questionSource parameter; code reads and writes it directly because there is no
     * getter or setter.
     */
    public int questionSource;
    private String childType;
    /**
     * The JSON key gravatar fills avatarUrl, the same mapping ChildInfo uses.
     */
    @SerializedName("gravatar")
    private String avatarUrl;
    private String sex;
    private String name;
    private String childId;
    private String age;
    private String orderId;
    private String serviceTime;
    private String serviceStatus;
    private String riskCause;//开启访视的原因
    private String userFlag;//服务类别,用药期。。
    private List<ChildInfo.ChildTag> sign;//状态或意向标签
    private String content;
    /**
     * Boxed, so null means not set; only the four constructors that take highRiskFlag and
     * highRiskColor, or the setters, fill these fields, and isHighRisk reads neither.
     */
    private Boolean highRiskFlag;//高危标签
    private String highRiskColor;//高危标签颜色

    /**
     * Fills both counts and questionSource but leaves userFlag, riskCause, the high-risk fields
     * and content null, so isHighRisk returns false for objects built here.
     */
    public ChildManageInfo(int phoneTimes, String childType, String avatarUrl,
                           int questionTimes, String sex, String name, String childId, String serviceTime,
                           String age, String orderId, String serviceStatus, List<ChildInfo.ChildTag> sign,int questionSource) {
        this.phoneTimes = phoneTimes;
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.questionTimes = questionTimes;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.sign = sign;
        this.questionSource=questionSource;
    }


    /**
     * Like the constructor above but also stores highRiskFlag and highRiskColor; userFlag,
     * riskCause and content remain null.
     */
    public ChildManageInfo(int phoneTimes, String childType, String avatarUrl,
                           int questionTimes, String sex, String name, String childId, String serviceTime,
                           String age, String orderId, String serviceStatus, List<ChildInfo.ChildTag> sign,
                           Boolean highRiskFlag,
                           String highRiskColor,int questionSource) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.sign = sign;
        this.highRiskFlag = highRiskFlag;
        this.highRiskColor = highRiskColor;
        this.phoneTimes = phoneTimes;
        this.questionTimes = questionTimes;
        this.questionSource=questionSource;
    }

    /**
     * Sets userFlag and riskCause, so isHighRisk can be true here, but leaves sign null and both
     * counts at -1.
     */
    public ChildManageInfo(String userFlag, String riskCause, String childType, String avatarUrl,
                           String sex, String name, String childId,
                           String serviceTime, String age, String orderId, String serviceStatus) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.riskCause = riskCause;
        this.userFlag = userFlag;
    }

    /**
     * Same as the constructor above with sign added; the list reference is stored as passed.
     */
    public ChildManageInfo(String userFlag, String riskCause, String childType, String avatarUrl,
                           String sex, String name, String childId,
                           String serviceTime, String age, String orderId, String serviceStatus, List<ChildInfo.ChildTag> sign) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.riskCause = riskCause;
        this.userFlag = userFlag;
        this.sign = sign;
    }

    /**
     * Fullest userFlag variant, adding the high-risk fields and questionSource, while phoneTimes
     * and questionTimes still stay -1 and content stays null.
     */
    public ChildManageInfo(String userFlag, String riskCause, String childType, String avatarUrl,
                           String sex, String name, String childId,
                           String serviceTime, String age, String orderId, String serviceStatus, List<ChildInfo.ChildTag> sign,
                           Boolean highRiskFlag,
                           String highRiskColor, int questionSource) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.riskCause = riskCause;
        this.userFlag = userFlag;
        this.sign = sign;
        this.highRiskFlag = highRiskFlag;
        this.highRiskColor = highRiskColor;
        this.questionSource=questionSource;
    }


    //需要标签
    public ChildManageInfo(String childType, String avatarUrl,
                           String sex, String name, String childId,
                           String serviceTime, String age, String orderId, String serviceStatus,
                           List<ChildInfo.ChildTag> sign) {
        // userFlag and riskCause stay null, so isHighRisk returns false, and both counts stay at
        // INVALID.
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.sign = sign;

    }


    /**
     * Tag constructor plus the high-risk fields; passing highRiskFlag true here still leaves
     * isHighRisk false, because userFlag is never set.
     */
    public ChildManageInfo(String childType, String avatarUrl,
                           String sex, String name, String childId,
                           String serviceTime, String age, String orderId, String serviceStatus,
                           List<ChildInfo.ChildTag> sign,
                           Boolean highRiskFlag,
                           String highRiskColor) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.sign = sign;
        this.highRiskFlag = highRiskFlag;
        this.highRiskColor = highRiskColor;
    }


    /**
     * The only constructor that sets content; it takes questionSource too but neither count nor
     * userFlag.
     */
    public ChildManageInfo(String childType, String avatarUrl,
                           String sex, String name, String childId,
                           String serviceTime, String age, String orderId, String serviceStatus,
                           List<ChildInfo.ChildTag> sign,
                           Boolean highRiskFlag,
                           String highRiskColor,String content,int questionSource) {
        this.childType = childType;
        this.avatarUrl = avatarUrl;
        this.sex = sex;
        this.name = name;
        this.childId = childId;
        this.serviceTime = serviceTime;
        this.age = age;
        this.orderId = orderId;
        this.serviceStatus = serviceStatus;
        this.sign = sign;
        this.highRiskFlag = highRiskFlag;
        this.highRiskColor = highRiskColor;
        this.content=content;
        this.questionSource=questionSource;
    }


    public String getRiskCause() {
        return riskCause;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setRiskCause(String riskCause) {
        this.riskCause = riskCause;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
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

    /**
     * True only when userFlag equals highRisk exactly: null or empty gives false through the
     * isEmpty test, and a value such as medication or HighRisk gives false through equals.
     * highRiskFlag is not consulted, so the two high-risk signals can disagree.
     */
    public boolean isHighRisk() {
        return !TextUtils.isEmpty(userFlag) && USER_FLAG_HIGH_RISK.equals(userFlag);
    }

    public int getPhoneTimes() {
        return phoneTimes;
    }

    public void setPhoneTimes(int phoneTimes) {
        this.phoneTimes = phoneTimes;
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

    public int getQuestionTimes() {
        return questionTimes;
    }

    public void setQuestionTimes(int questionTimes) {
        this.questionTimes = questionTimes;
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

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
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

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public List<ChildInfo.ChildTag> getSign() {
        return sign;
    }

    /**
     * Stores the list reference without copying, so later changes made by the caller show through
     * getSign.
     */
    public void setSign(List<ChildInfo.ChildTag> sign) {
        this.sign = sign;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
