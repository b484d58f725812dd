/*
 * Read-only follow-up plan row; all four fields, date included, are Strings with getters only.
 */
package com.ralvedex.doctor.Bean;

/**
 * 随访方案列表的一行
 */
public class LowLengthFollowUp {
    private String id;
    private String title;
    private String content;
    private String date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
