/*
 * Pins the date helpers in Tools with fixed local dates: week numbering from a term start,
 * Monday-first weekday numbers, the day-string round trip, and day differences counted by calendar
 * date.
 */
package com.course.ui;

import com.course.util.Tools;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.*;

public class ToolsTest {
	private static Calendar at(int y, int m, int d, int h, int min) {
		// Takes a 1-based month and converts it to Calendar's 0-based one.
		return new GregorianCalendar(y, m - 1, d, h, min);
	}

	private static int week(Calendar start, Calendar day) {
		// Week n covers days 7(n-1) to 7n-1 after the start: 6 days gives week 1 and 7 gives week
		// 2, even across a year end.
		return Tools.getDaysBetween(start, day) / 7 + 1;
	}

	@Test
	public void dateRules() {
		Calendar sep = at(2026, 9, 28, 0, 0);
		assertEquals(1, week(sep, at(2026, 10, 4, 23, 59)));
		assertEquals(2, week(sep, at(2026, 10, 5, 0, 1)));
		Calendar dec = at(2026, 12, 28, 0, 0);
		assertEquals(1, week(dec, at(2027, 1, 3, 12, 0)));
		assertEquals(2, week(dec, at(2027, 1, 4, 12, 0)));

		assertEquals(7, Tools.getDayOfWeek(at(2027, 1, 3, 12, 0).getTime()));
		assertEquals(1, Tools.getDayOfWeek(at(2027, 1, 4, 12, 0).getTime()));

		Date back = Tools.getDayByString(Tools.getStringDay(at(2027, 1, 4, 15, 30).getTime()));
		// Converting to a day string and back drops the time of day, landing on midnight.
		assertEquals(at(2027, 1, 4, 0, 0).getTime(), back);

		// Two minutes apart across midnight still counts as one day.
		assertEquals(1, Tools.getDaysBetween(at(2027, 1, 3, 23, 59), at(2027, 1, 4, 0, 1)));
	}
}
