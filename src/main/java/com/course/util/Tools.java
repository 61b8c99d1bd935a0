package com.course.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers and toasts shared by the screens. Weekdays run from 1 for Monday to 7 for Sunday.
 */
public class Tools {
	private static final String[] DAYS = { "一", "二", "三", "四", "五", "六", "日" };

	public static void displayToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static Date getToDay() {
		return new Date();
	}

	//yyyy-MM-dd
	public static String getStringDay(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Reads "yyyy-MM-dd" as that day at 00:00; null when the text is not of that form.
	 */
	public static Date getDayByString(String day) {
		return parse("yyyy-MM-dd", day);
	}

	//yyyy年MM月dd日
	public static String getStringDay1(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	//HH:mm:ss
	public static String getStringDay2(Date date) {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	public static Date getDayByString2(String time) {
		return parse("HH:mm:ss", time);
	}

	private static Date parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A new Date moved by amount of the Calendar field, e.g. Calendar.DATE.
	 */
	public static Date setDay(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	/**
	 * Whole days from the first's day to the second's, whatever their times of day.
	 */
	public static int getDaysBetween(Calendar from, Calendar to) {
		return (int) (dayNumber(to) - dayNumber(from));
	}

	private static long dayNumber(Calendar c) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24 * 60 * 60 * 1000L);
	}

	public static int getDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar counts Sunday as 1 and Saturday as 7.
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	public static String getDayOfWeekString(int day) {
		return DAYS[day - 1];
	}

	public static String pad(int number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}
}
