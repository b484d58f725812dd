/*
 * Read-only growth record with id, title and description as Strings and no setters.
 */
package com.ralvedex.doctor.Bean;

/**
 * 生长监测记录
 */
public class GrowthRecord {
    private String id;
    private String title;
    private String des;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
