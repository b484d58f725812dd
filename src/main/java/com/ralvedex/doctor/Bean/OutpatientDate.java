/*
 * Read-only outpatient day option: an int id, a name and an enable flag that defaults to false.
 */
package com.ralvedex.doctor.Bean;

/**
 * 门诊日期设置的一项：id、名称和是否开放
 */
public class OutpatientDate {
    private int id;
    private String name;
    private boolean enable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }
}
