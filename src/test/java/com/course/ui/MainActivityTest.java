/*
 * Robolectric tests of MainActivity. The first seeds a three-week term and one course with slots
 * of types 0, 1 and 2 at the current time. It then steps days with the arrow buttons, checking the
 * date line, week number, current course and listed slots. It also checks the out-of-term toast
 * and the screens the buttons open. The second checks that destroying the activity ends its two
 * clock threads.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.course.service.Services;
import com.course.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Activity activity;

	/**
	 * kv alternates column names and values; each value is stored as its String form, and the new
	 * row id is returned.
	 */
	private long add(String table, Object... kv) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			cv.put((String) kv[i], String.valueOf(kv[i + 1]));
		Services services = new Services(RuntimeEnvironment.getApplication());
		long id = services.add(table, cv);
		services.close();
		return id;
	}

	/**
	 * Idles the main looper after each click, so posted work finishes before the next click or
	 * check.
	 */
	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String line() {
		return ((TextView) activity.findViewById(R.id.datestext)).getText().toString();
	}

	/**
	 * Compared as a set, so the order of the list rows does not matter.
	 */
	private Set<Long> ids() {
		ListView list = activity.findViewById(R.id.courseslist);
		Set<Long> ids = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.add(list.getAdapter().getItemId(i));
		return ids;
	}

	private String day(Date today, int days) {
		return Tools.getStringDay1(Tools.setDay(today, Calendar.DATE, days));
	}

	/**
	 * Clicks once and returns the class name of the activity that the click started.
	 */
	private String next(int id) {
		click(id, 1);
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void dayViewShowsWeekSlotsStepsWithinTermAndOpensScreens() throws Exception {
		// A term of 3 weeks from last week's Monday: today is in week 2; keep clear of midnight.
		Calendar now = Calendar.getInstance();
		while (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
			Thread.sleep(1000);
			now = Calendar.getInstance();
		}
		Date today = now.getTime();
		int w = Tools.getDayOfWeek(today);
		// Seconds since midnight; at 10:00:00 this is 36000, giving from = 09:30:00 and to =
		// 10:30:59.
		int s = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		// Clamped at 0 so a run just after midnight cannot go negative; the seconds are zeroed.
		String from = String.format("%02d:%02d:00", Math.max(0, s - 1800) / 3600, Math.max(0, s - 1800) / 60 % 60);
		// Clamped at 86399, so the end is never later than 23:59:59.
		String to = String.format("%02d:%02d:59", Math.min(86399, s + 1800) / 3600, Math.min(86399, s + 1800) / 60 % 60);
		// Goes back w - 1 days to this Monday and 7 more to last Monday; on a Wednesday, w = 3
		// gives -9 days. Week 1 is last week, week 2 this week and week 3 next week.
		add("Setting", "SST", Tools.getStringDay(Tools.setDay(today, Calendar.DATE, -w - 6)), "SWeekCount", 3, "SClassNum", 8, "SCourseM", 45);
		long t = add("Teacher", "TName", "张老师");
		long l = add("Location", "LName", "A101");
		long c = add("Course", "CName", "数学", "Tid", t);
		long[] slot = new long[3];
		for (int type = 0; type < 3; type++)
			slot[type] = add("Connection", "CourseId", c, "CLocationId", l, "CStartTime", from, "CendTime", to,
					"CIsW", 0, "DayOfWeek", w, "CType", type, "CBeforeW", 0);

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Today is in week 2, which is even, so the type 0 and type 2 slots are listed.
		assertEquals(new HashSet<>(Arrays.asList(slot[0], slot[2])), ids());
		assertTrue(line(), line().contains(day(today, 0) + " 星期" + Tools.getDayOfWeekString(w) + " 第2周"));
		assertTrue(line(), line().contains("现在课程：数学 A101"));

		click(R.id.rightgobutton, 1);
		assertTrue(line(), line().contains(day(today, 1)));
		// Tomorrow is another weekday, which has no slot, so there is no current course.
		assertFalse(line(), line().contains("现在课程"));
		click(R.id.leftgobutton, 1);
		assertTrue(line(), line().contains(day(today, 0)));
		// Same weekday last week: week 1 is odd, so types 0 and 1 show.
		click(R.id.leftgobutton, 7);
		assertTrue(line(), line().contains(day(today, -7) + " 星期" + Tools.getDayOfWeekString(w) + " 第1周"));
		assertEquals(new HashSet<>(Arrays.asList(slot[0], slot[1])), ids());
		// w - 1 more steps back reach the term's first day, today - 7 - (w - 1) = today - w - 6.
		click(R.id.leftgobutton, w - 1);
		assertTrue(line(), line().contains(day(today, -w - 6)));
		assertNull(ShadowToast.getTextOfLatestToast());
		// One more step back would leave the term, so it is refused with a toast and the date
		// stays.
		click(R.id.leftgobutton, 1);
		assertEquals("超出学期范围！", ShadowToast.getTextOfLatestToast());
		assertTrue(line(), line().contains(day(today, -w - 6)));

		click(R.id.todaybutton, 1);
		assertTrue(line(), line().contains(day(today, 0)) && line().contains("现在课程：数学"));
		ShadowToast.reset();
		// 14 - w steps forward reach the Sunday of next week, the term's last day: (7 - w) days to
		// this Sunday, plus 7.
		click(R.id.rightgobutton, 14 - w);
		assertTrue(line(), line().contains(day(today, 14 - w)));
		assertEquals(0, ShadowToast.shownToastCount());
		click(R.id.rightgobutton, 1);
		assertEquals("超出学期范围！", ShadowToast.getTextOfLatestToast());
		assertTrue(line(), line().contains(day(today, 14 - w)));

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle().toString());
		assertEquals(ToolActivity.class.getName(), next(R.id.mainweeksetting));
		assertEquals(SetListActivity.class.getName(), next(R.id.setting));
		assertEquals(CalendarViewActivity.class.getName(), next(R.id.placeinb));
	}

	@Test
	public void destroyEndsTheClockThreads() throws Exception {
		// The threads that exist before setup, so that the two clock threads started by setup can
		// be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Set<Thread> clocks = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && (t instanceof MainActivity.TimeThread || t instanceof MainActivity.CourseThread))
				clocks.add(t);
		assertEquals(2, clocks.size());
		controller.destroy();
		for (Thread t : clocks) {
			// Waits up to 5 seconds for each thread before checking that it has ended.
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}
}
