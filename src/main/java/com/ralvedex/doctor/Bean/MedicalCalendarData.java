/*
 * Immutable calendar cell: day and sign come only from the constructor, and since only sign 1 gets
 * the check mark, 0 or any other value gets the cross.
 */
package com.ralvedex.doctor.Bean;

/**
 * 用药日历上的一天：月内日期和标记（1 画对勾，其它画叉）
 */
public class MedicalCalendarData {
    private int day;
    private int sign;

    public MedicalCalendarData(int day, int sign) {
        this.day = day;
        this.sign = sign;
    }

    public int getDay() {
        return day;
    }

    public int getSign() {
        return sign;
    }
}
