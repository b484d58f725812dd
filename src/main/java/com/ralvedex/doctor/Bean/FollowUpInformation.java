/*
 * Read-only follow-up row; type is a String, so choosing the detail page means comparing text.
 */
package com.ralvedex.doctor.Bean;

/**
 * 随访信息列表的一行；type 决定打开哪个详情页
 */
public class FollowUpInformation {
    private String appointmentId;
    private String title;
    private String type;

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
