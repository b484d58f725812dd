/*
 * Answers month-grid questions by building a Calendar set to the first day of the given month.
 */
package com.ralvedex.doctor.util;

import java.util.Calendar;

/**
 * 月历计算；month 与 Calendar.MONTH 相同，从 0 开始
 */
public class CalendarUtils {

    /**
     * 该月天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Example: month 1 is February, so this gives 28 or 29 depending on the year.
        return firstDay(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 该月 1 日是星期几：1 为星期日 … 7 为星期六（Calendar.DAY_OF_WEEK）
     */
    public static int getFirstDayOfWeek(int year, int month) {
        return firstDay(year, month).get(Calendar.DAY_OF_WEEK);
    }

    private static Calendar firstDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and any leftover fields, so every call yields midnight on
        // day 1.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar;
    }
}
