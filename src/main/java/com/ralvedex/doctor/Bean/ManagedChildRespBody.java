/*
 * Holds a response that splits a set of children into three groups, normal, low length and low
 * weight, each with its own count and its own list of per-child rows. The outer class carries four
 * int counts and three lists. Each nested class describes one row with order, identity, service
 * and risk fields, plus a list of ChildInfo.ChildTag entries. Nothing here computes the counts or
 * checks them against the list sizes, so whoever fills the object must keep them in step. Every
 * accessor stores and returns references directly, so no call order is needed and the lists are
 * shared, not copied.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

public class ManagedChildRespBody{


    /**
     * The four counts are plain ints that default to 0, and they do not depend on each other or on
     * the lists. totalCount is not derived from the other three: counts of 2, 1 and 5 are not
     * summed to 8 here, so the total is whatever its setter was given.
     */
    private int lowWeightCount;
    private int lowLengthCount;
    private int normalCount;
    private int totalCount;
    /**
     * The lists start as null, not empty, until a setter runs, so callers that iterate them must
     * handle null. Each setter keeps the caller's own list object, so later changes to that list
     * show through the getter.
     */
    private List<Normal> normalList;
    private List<LowLength> lowLengthList;
    private List<LowWeight> lowWeightList;

    public int getLowWeightCount() {
        return lowWeightCount;
    }

    public void setLowWeightCount(int lowWeightCount) {
        this.lowWeightCount = lowWeightCount;
    }

    public int getLowLengthCount() {
        return lowLengthCount;
    }

    public void setLowLengthCount(int lowLengthCount) {
        this.lowLengthCount = lowLengthCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Normal> getNormalList() {
        return normalList;
    }

    public void setNormalList(List<Normal> normalList) {
        this.normalList = normalList;
    }

    public List<LowLength> getLowLengthList() {
        return lowLengthList;
    }

    public void setLowLengthList(List<LowLength> lowLengthList) {
        this.lowLengthList = lowLengthList;
    }

    public List<LowWeight> getLowWeightList() {
        return lowWeightList;
    }

    public void setLowWeightList(List<LowWeight> lowWeightList) {
        this.lowWeightList = lowWeightList;
    }

    /**
     * Row type for the normal group. Its fields include every field of the other two row types,
     * and it alone adds phoneTimes and questionTimes.
     */
    public static class Normal{
        private String orderId;
        private String name;
        private String sex;
        private String age;
        private String childId;
        private String gravatar;
        private String serviceTime;
        private String serviceStatus;
        private String content;
        private String childType;
        /**
         * Boxed Boolean, so it has three states: true, false, and null when never set. Unboxing a
         * null value in a condition throws NullPointerException, and the same holds in the other
         * two row types.
         */
        private Boolean highRiskFlag;
        private String highRiskColor;
        /**
         * The element type is ChildInfo.ChildTag in all three row types, so a tag list can move
         * between rows without conversion.
         */
        private List<ChildInfo.ChildTag> sign;
        /**
         * phoneTimes and questionTimes are primitive ints, so an absent value reads as 0 rather
         * than null.
         */
        private int phoneTimes;//电话随访情况

        private int questionTimes;//在线咨询记录

        /**
         * userFlag and riskCause have getters but no setters in this class. They can be filled
         * only by code that writes the fields directly, and otherwise both stay null.
         */
        public String getUserFlag() {
            return userFlag;
        }

        public String getRiskCause() {
            return riskCause;
        }

        private String userFlag;
        private String riskCause;//风险原因

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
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

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGravatar() {
            return gravatar;
        }

        public void setGravatar(String gravatar) {
            this.gravatar = gravatar;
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

        /**
         * Public field with no accessors that defaults to 0. It sits between getChildId and
         * setChildId but has no link to them, and LowLength and LowWeight declare the same field.
         */
        public int  questionSource;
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

        public List<ChildInfo.ChildTag> getSign() {
            return sign;
        }

        public void setSign(List<ChildInfo.ChildTag> sign) {
            this.sign = sign;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Row type for the low length group: the Normal fields without content, phoneTimes and
     * questionTimes. It keeps userFlag and riskCause, again with getters only.
     */
    public static class LowLength{
        private String orderId;
        private String name;
        private String sex;
        private String age;
        private String childId;
        private String gravatar;
        private String serviceTime;
        private List<ChildInfo.ChildTag> sign;
        private Boolean highRiskFlag;
        private String highRiskColor;
        private String serviceStatus;
        private String childType;

        public String getUserFlag() {
            return userFlag;
        }

        public String getRiskCause() {
            return riskCause;
        }

        private String userFlag;
        private String riskCause;//风险原因

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getChildType() {
            return childType;
        }

        public void setChildType(String childType) {
            this.childType = childType;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGravatar() {
            return gravatar;
        }

        public void setGravatar(String gravatar) {
            this.gravatar = gravatar;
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

        public List<ChildInfo.ChildTag> getSign() {
            return sign;
        }

        public void setSign(List<ChildInfo.ChildTag> sign) {
            this.sign = sign;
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
         * Public field that is read and written directly and defaults to 0, matching the same
         * field in Normal and LowWeight.
         */
        public int  questionSource;
    }

    /**
     * Row type for the low weight group: the Normal fields without phoneTimes, questionTimes,
     * userFlag and riskCause, but it keeps content. Code that reads userFlag or riskCause from a
     * row must handle this type separately.
     */
    public static class LowWeight{
        private String orderId;
        private String name;
        private String sex;
        private String age;
        private String childId;
        private String gravatar;
        private String serviceTime;
        private List<ChildInfo.ChildTag> sign;
        private Boolean highRiskFlag;
        private String highRiskColor;
        private String serviceStatus;
        private String childType;

        private String content;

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

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getChildType() {
            return childType;
        }

        public void setChildType(String childType) {
            this.childType = childType;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGravatar() {
            return gravatar;
        }

        public void setGravatar(String gravatar) {
            this.gravatar = gravatar;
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

        /**
         * Public field with no accessors that defaults to 0, placed between getChildId and
         * setChildId as in Normal.
         */
        public int questionSource;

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

        public List<ChildInfo.ChildTag> getSign() {
            return sign;
        }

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
}
