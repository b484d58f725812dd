/*
 * Read-only feed record: five String fields with getters and no setters; addDatestr keeps the date
 * as text, so any date handling happens in the caller.
 */
package com.ralvedex.doctor.Bean;

/**
 * 每日喂养记录；addDatestr 为记录日期（详情页的 requestDate）
 */
public class FeedRecord {
    private String id;
    private String childId;
    private String title;
    private String des;
    private String addDatestr;

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getAddDatestr() {
        return addDatestr;
    }
}
