/*
 * Holds one calendar day as four preformatted strings, stored and returned unchanged with no date
 * parsing or validation.
 */
package com.ralvedex.doctor.Bean;

public class DayInfo {

    /**
     * Year and month share one string with no separate numeric fields, so any splitting is left to
     * the reader.
     */
    private String yearandmonth;
    private String day;//日期
    private String lunar;//农历
    private String dayOfWeek;//星期几

    public String getYearandmonth() {
        return yearandmonth;
    }

    public void setYearandmonth(String yearandmonth) {
        this.yearandmonth = yearandmonth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
