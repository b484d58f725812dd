/*
 * Holds one child's summary: identity and avatar strings, a contract flag, one feedback tag and
 * two lists of tags, where each tag is a name and color pair. The outer class has only getters, so
 * its fields can be set only by code that writes them directly, and otherwise they stay null or
 * false.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

public class MessageChildInformation {


    private String orderId;
    private String name;
    private String sex;
    private String age;
    private String childId;
    private String gravatar;
    private boolean contractTeamFlag; // 是否是签约儿童

    public SignBean getUserFeedBack() {
        return userFeedBack;
    }

    private SignBean userFeedBack;   //反馈
    private List<SignBean> medicationSign;
    private List<SignBean> tentativeDiagnosisSign;

    public String getOrderId() {
        return orderId;
    }

    public String getGravatar() {
        return gravatar;
    }// 头像

    public String getSex() {
        return sex;
    }// 性别

    public String getName() {
        return name;
    }//姓名

    public String getChildId() {
        return childId;
    } //id

    public String getAge() {
        return age;
    }

    public List<SignBean> getMedicationSign() {
        return medicationSign;
    }

    public List<SignBean> getTentativeDiagnosisSign() {
        return tentativeDiagnosisSign;
    }

    public boolean isContractTeamFlag() {
        return contractTeamFlag;
    }

    /**
     * SignBean is the only part with setters. The color is a plain string, and nothing here checks
     * its format.
     */
    public static class SignBean {
        /**
         * name : 百保
         * color : #00E1FF
         */

        private String name;
        private String color;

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
