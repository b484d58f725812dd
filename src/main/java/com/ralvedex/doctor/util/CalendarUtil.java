/*
 * Lists the seven days of the current week, Monday first, and formats today's date. Each day
 * carries its day of month, lunar text from LunarCalendar, a weekday name and a year-month label.
 * getWeekDays moves a Calendar back to Monday with alignToMonday, then advances it one day per
 * entry.
 */
package com.ralvedex.doctor.util;

import com.ralvedex.doctor.Bean.DayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {

	/**
	 * Index 0 is Monday, which matches the order getWeekDays fills after aligning to Monday.
	 */
	private static String[] WEEK_DAY_NAMES = { "一", "二", "三", "四", "五", "六","日" };
	private static final int FIRST_DAY_OF_WEEK = Calendar.MONDAY; // 首日定为星期一
	private static LunarCalendar lunarCalendar;

	/**
	 * 得到当前这周的 周一到周日的日期 与星期名称
	 * 
	 * @return
	 */
	public static List<DayInfo> getWeekDays() {
		List<DayInfo> daylist = new ArrayList<DayInfo>();
		Calendar calendar = Calendar.getInstance();// 获得当前日期对象
		alignToMonday(calendar);
		for (int i = 0; i < 7; i++) {
			DayInfo dayinfo = new DayInfo();
			dayinfo.setDay(String.valueOf(calendar.get(Calendar.DATE)));
			lunarCalendar = new LunarCalendar(calendar);
			dayinfo.setLunar(lunarCalendar.getLunarText());
			dayinfo.setDayOfWeek(WEEK_DAY_NAMES[i]);
			// MONTH is zero-based, hence the +1. The label is set per day, so a week that spans
			// two months carries both.
			dayinfo.setYearandmonth(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
			daylist.add(dayinfo);
			calendar.add(Calendar.DATE, 1);
		}
		return daylist;
	}

	/**
	 * 从 calendar 当天开始向前，找到本周星期一
	 * 
	 * @param calendar
	 */
	private static void alignToMonday(Calendar calendar) {
		// Steps back one day at a time until Monday. A Sunday takes six steps, so Sunday ends the
		// week; a Monday takes none.
		while (calendar.get(Calendar.DAY_OF_WEEK) != FIRST_DAY_OF_WEEK) {
			calendar.add(Calendar.DATE, -1);
		}
	}
	
	//获取当前公历日期
	public static String getCurrentDate(){
		// Uses the device's default locale and time zone.
		String language = "yyyy-MM-dd";  
		SimpleDateFormat smd = new SimpleDateFormat(language);  
		return smd.format(new Date());  
	}  

}
