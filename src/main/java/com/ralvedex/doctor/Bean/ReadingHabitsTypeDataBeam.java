/*
 * Holds one child shown under a reading-habits type: order and child ids, profile text, service
 * status and two lists of SignBean tags. Only the local selected flag can be changed after the
 * object is built, through setSelected.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 阅读习惯类型下的一个儿童；selected 只在本地标记是否选为接收人
 */
public class ReadingHabitsTypeDataBeam {
    private String orderId;
    private String childId;
    private String name;
    private String sex;
    private String age;
    private String gravatar;
    private String serviceStatus;
    /**
     * Neither tag list is set up in this class, so it is null unless something has assigned it.
     */
    private List<MessageChildInformation.SignBean> medicationSign;
    private List<MessageChildInformation.SignBean> tentativeDiagnosisSign;
    private boolean selected;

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

    public List<MessageChildInformation.SignBean> getMedicationSign() {
        return medicationSign;
    }

    public List<MessageChildInformation.SignBean> getTentativeDiagnosisSign() {
        return tentativeDiagnosisSign;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
