/*
 * Converts the instant of a Gregorian Calendar to its Chinese lunar month and day with ICU's
 * ChineseCalendar, then formats them as the short label a calendar cell shows.
 */
package com.ralvedex.doctor.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 公历日期对应的农历
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int month;      // 1..12
    private int day;        // 1..30
    private boolean leapMonth;

    public LunarCalendar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(calendar.getTimeInMillis());
        // ICU counts months from 0, so adding 1 gives the 1..12 range that the MONTHS lookup reads
        // as month - 1.
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * 日历格中的农历文字：初一显示月份（如“正月”“闰四月”），其余显示日（如“初五”“十五”“廿三”）
     */
    public String getLunarText() {
        if (day == 1) {
            return (leapMonth ? "闰" : "") + MONTHS[month - 1] + "月";
        }
        // Days 10, 20 and 30 are spelled out because day % 10 - 1 would be -1 for them.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Example: day 23 gives TENS[2] + DIGITS[2] = 廿三, day 15 gives TENS[1] + DIGITS[4] = 十五,
        // and day 5 gives 初五.
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
