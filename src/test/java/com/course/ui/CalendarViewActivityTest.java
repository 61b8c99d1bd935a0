/*
 * Robolectric test of the calendar screen. It stores a ten-week term, then taps the 1st of the
 * current, next and previous months. For each tap it checks the MainActivity intent's "today"
 * extra, the day MainActivity then shows, and the out-of-term toast. Last, it checks that the back
 * button starts MainActivity with no extras.
 */
package com.course.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.course.service.Services;
import com.course.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewActivityTest {
	private CalendarViewActivity activity;

	// Touches the cell at column col, row row of the 7 x 8 grid.
	private void touch(int col, int row) {
		EggCalendar view = activity.findViewById(R.id.calendarview);
		// Aims at the cell's centre; for a 700-pixel-wide view and col 6, x = 6.5 * 100 = 650, and
		// the view maps it back to column (int) (650 * 7 / 700) = 6.
		float x = (col + 0.5f) * view.getWidth() / 7, y = (row + 0.5f) * view.getHeight() / 8;
		// The view accepts ACTION_DOWN, and only the following ACTION_UP calls its listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	// Touches the 1st of the shown month, which begins on the same weekday as first.
	private Intent touchFirst(Date first) {
		// getDayOfWeek counts Monday as 1, so subtracting 1 gives the calendar's Monday-first
		// column; a 1st on a Wednesday is tapped at column 2 of row 2, the first week row.
		touch(Tools.getDayOfWeek(first) - 1, 2);
		return shadowOf(activity).getNextStartedActivity();
	}

	private String mainLine(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return ((TextView) main.findViewById(R.id.datestext)).getText().toString();
	}

	@Test
	public void touchedDayOpensDayViewWithinTerm() throws Exception {
		Calendar now = Calendar.getInstance();
		// Waits out 23:59 so that today and the dates derived from it cannot roll over midnight
		// during the test.
		while (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
			Thread.sleep(1000);
			now = Calendar.getInstance();
		}
		Date today = now.getTime();
		// Steps back to the 1st; on the 17th it moves by 1 - 17 = -16 days.
		Date first = Tools.setDay(today, Calendar.DATE, 1 - now.get(Calendar.DAY_OF_MONTH));
		Date next = Tools.setDay(first, Calendar.MONTH, 1), prev = Tools.setDay(first, Calendar.MONTH, -1);
		// The term runs 10 weeks from the Monday on or before the 1st of this month.
		ContentValues cv = new ContentValues();
		// A 1st on a Wednesday (3) moves by 1 - 3 = -2 days, to that Monday.
		cv.put("SST", Tools.getStringDay(Tools.setDay(first, Calendar.DATE, 1 - Tools.getDayOfWeek(first))));
		cv.put("SWeekCount", 10);
		cv.put("SClassNum", 8);
		cv.put("SCourseM", 45);
		Services services = new Services(activity = Robolectric.buildActivity(CalendarViewActivity.class).setup().get());
		services.add("Setting", cv);
		services.close();

		Intent intent = touchFirst(first);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Tools.getStringDay(first), intent.getStringExtra("today"));
		touch(6, 0);
		intent = touchFirst(next);
		assertEquals(Tools.getStringDay(next), intent.getStringExtra("today"));
		// The next month's 1st lies at most 6 + 31 days after the term start, well inside 70 days,
		// so MainActivity shows that day.
		assertTrue(mainLine(intent).startsWith(Tools.getStringDay1(next)));
		assertNull(ShadowToast.getTextOfLatestToast());

		// Two taps on "<" step back from the next month to the previous one.
		touch(0, 0);
		touch(0, 0);
		intent = touchFirst(prev);
		assertEquals(Tools.getStringDay(prev), intent.getStringExtra("today"));
		// The previous month's 1st is before the term start, so MainActivity shows today instead
		// and raises the toast.
		assertTrue(mainLine(intent).startsWith(Tools.getStringDay1(today)));
		assertEquals("选择日期不在学期范围内！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.setlistbackbutton).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertNull(intent.getExtras());
	}
}
