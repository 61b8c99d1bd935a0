/*
 * Runs the weekly schedule flow through real screens: the week view opens today's course list, and
 * the add and edit screens store a course slot for today. The day list then shows that slot and
 * schedules a repeating alarm. setUp seeds one term setting, a teacher, a location and a course
 * tied to that teacher, so each slot shown resolves to those names. Results from the add and edit
 * screens are handed back to the day screen by hand. Alarms are read from the shadow AlarmManager,
 * so each test can check that a single alarm is set, moved or removed.
 */
package com.course.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.course.service.Services;
import com.course.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeeklyScheduleTest {
	/**
	 * Indexed by weekday minus one, with Monday as 1 as Tools.getDayOfWeek counts it, so the first
	 * entry is Monday's button and the last is Sunday's.
	 */
	private static final int[] DAY_BUTTONS = { R.id.imageButton1, R.id.imageButton5, R.id.imageButton7,
			R.id.imageButton2, R.id.imageButton6, R.id.imageButton3, R.id.imageButton4 };
	private Context context;
	private ShadowAlarmManager alarms;
	private int day;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The tests act on whatever weekday it is when they run, so expected alarm times are built
		// from today's date.
		day = Tools.getDayOfWeek(new Date());
		Services services = new Services(context);
		ContentValues cv = new ContentValues();
		cv.put("SST", "2024-09-02");
		cv.put("SWeekCount", 20);
		cv.put("SClassNum", 8);
		cv.put("SCourseM", 45);
		services.add("Setting", cv);
		cv = new ContentValues();
		cv.put("TName", "张老师");
		// The new teacher's row id links the course to the teacher name shown in the list.
		long tId = services.add("Teacher", cv);
		cv = new ContentValues();
		cv.put("LName", "教一101");
		services.add("Location", cv);
		cv = new ContentValues();
		cv.put("CName", "高等数学");
		cv.put("Tid", tId);
		services.add("Course", cv);
		services.close();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the picker so that its listener fires, whatever time it showed. */
	private static void setTime(TimePicker picker, int hour, int minute) {
		// The detour hour always differs from the target: 1 when the target is 0, else 0.
		picker.setHour(hour == 0 ? 1 : 0);
		picker.setHour(hour);
		picker.setMinute(minute);
	}

	private CourseDayActivity openToday() {
		WeekEnterActivity week = Robolectric.buildActivity(WeekEnterActivity.class).setup().get();
		week.findViewById(DAY_BUTTONS[day - 1]).performClick();
		Intent intent = shadowOf(week).getNextStartedActivity();
		// The day screen is built from the intent the week screen launched, so it receives the
		// chosen weekday.
		CourseDayActivity dayActivity = Robolectric.buildActivity(CourseDayActivity.class, intent).setup().get();
		assertEquals("周" + Tools.getDayOfWeekString(day) + "课程列表",
				((TextView) dayActivity.findViewById(R.id.coursedaytitle)).getText().toString());
		return dayActivity;
	}

	private CourseAddActivity openAdd(CourseDayActivity dayActivity) {
		dayActivity.findViewById(R.id.courseadd).performClick();
		// The add screen is started for a result, so its intent is taken from the for-result
		// queue.
		Intent intent = shadowOf(dayActivity).getNextStartedActivityForResult().intent;
		CourseAddActivity add = Robolectric.buildActivity(CourseAddActivity.class, intent).setup().get();
		// Runs work the add screen posted during setup before the test touches its views.
		idle();
		return add;
	}

	/** Adds today's slot at 08:00 with a reminder 10 minutes before, through the screens. */
	private CourseDayActivity addSlot() {
		CourseDayActivity dayActivity = openToday();
		CourseAddActivity add = openAdd(dayActivity);
		setTime((TimePicker) add.findViewById(R.id.course_starttime), 8, 0);
		((ToggleButton) add.findViewById(R.id.toggleButton1)).setChecked(true);
		((EditText) add.findViewById(R.id.course_ctimeb)).setText("10");
		add.findViewById(R.id.savebutton).performClick();
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The two activities were built separately, so the add screen's result code and data are
		// delivered to the day screen by hand; idle then lets the list refresh.
		shadowOf(dayActivity).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		idle();
		return dayActivity;
	}

	private static String cell(ListView list, int id) {
		// Builds row 0's view afresh from the adapter instead of reading an on-screen child.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * end is start plus the 45 minutes seeded in SCourseM, e.g. 08:00:00 to 08:45:00, and the
	 * alarm time is the reminder lead subtracted from start.
	 */
	private void assertSlot(ListView list, String start, String end, int alarmHour, int alarmMinute) {
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("高等数学", cell(list, R.id.coursename));
		assertEquals("张老师", cell(list, R.id.teachername));
		assertEquals("教一101", cell(list, R.id.courselocation));
		assertEquals(start, cell(list, R.id.coursetimed));
		assertEquals(end, cell(list, R.id.coursetimedend));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The expected trigger is today at the given time with seconds and milliseconds zeroed;
		// e.g. 08:00 minus 10 minutes gives 07:50.
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.HOUR_OF_DAY, alarmHour);
		expected.set(Calendar.MINUTE, alarmMinute);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
		// The alarm repeats once a week, matching a weekly class.
		assertEquals(7 * AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
	}

	private static void longPress(CourseDayActivity dayActivity) {
		ListView list = dayActivity.findViewById(R.id.courseslist);
		assertTrue(list.getChildAt(0).performLongClick());
	}

	@Test
	public void addWithReminderListsSlotAndSchedulesWeeklyAlarm() throws Exception {
		CourseDayActivity dayActivity = addSlot();
		ListView list = dayActivity.findViewById(R.id.courseslist);
		assertSlot(list, "08:00:00", "08:45:00", 7, 50);
		// Fires the alarm's pending intent; the toast it produces names the course, location,
		// teacher and start time.
		alarms.getNextScheduledAlarm().operation.send();
		idle();
		assertEquals("提醒高等数学 教一101  张老师 08:00:00", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editMovesAlarmDeleteCancelsItAndDetailShowsSlot() {
		CourseDayActivity dayActivity = addSlot();
		longPress(dayActivity);
		// Menu item ids used here are 0 for edit, 1 for delete and 2 for detail, each chosen after
		// a long press on row 0.
		dayActivity.onContextItemSelected(new RoboMenuItem(2));
		CourseDayDetailActivity detail = Robolectric.buildActivity(CourseDayDetailActivity.class,
				shadowOf(dayActivity).getNextStartedActivity()).setup().get();
		assertEquals("08:00:00", ((TextView) detail.findViewById(R.id.course_startime)).getText().toString());
		assertEquals("单双周都上课", ((TextView) detail.findViewById(R.id.coursetype)).getText().toString());
		assertEquals("提前10分钟闹铃提醒", ((TextView) detail.findViewById(R.id.coursewarn)).getText().toString());

		longPress(dayActivity);
		dayActivity.onContextItemSelected(new RoboMenuItem(0));
		Intent editIntent = shadowOf(dayActivity).getNextStartedActivityForResult().intent;
		// A first edit screen is cancelled to check it reports RESULT_CANCELED; a second one is
		// then built from the same intent to do the real edit.
		CourseEditActivity cancelled = Robolectric.buildActivity(CourseEditActivity.class, editIntent).setup().get();
		idle();
		cancelled.findViewById(R.id.canclebutton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class, editIntent).setup().get();
		idle();
		// Moving the start to 09:30 shifts the end to 10:15 and the alarm to 09:20, and assertSlot
		// still expects exactly one alarm, so the old alarm was replaced rather than joined by a
		// new one.
		setTime((TimePicker) edit.findViewById(R.id.course_starttime), 9, 30);
		edit.findViewById(R.id.savebutton).performClick();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		shadowOf(dayActivity).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		idle();
		ListView list = dayActivity.findViewById(R.id.courseslist);
		assertSlot(list, "09:30:00", "10:15:00", 9, 20);

		longPress(dayActivity);
		dayActivity.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the slot also cancels its alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderWithoutMinutesIsRefused() {
		// Opens the add screen without the addSlot helper, so save can be tried with the reminder
		// on but no minutes typed.
		CourseAddActivity add = openAdd(openToday());
		setTime((TimePicker) add.findViewById(R.id.course_starttime), 8, 0);
		((ToggleButton) add.findViewById(R.id.toggleButton1)).setChecked(true);
		add.findViewById(R.id.savebutton).performClick();
		assertEquals("请填写提前几分钟提醒！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		Services services = new Services(context);
		// The refused save wrote no row to the Connection table.
		assertEquals(0, services.getList("Connection").getCount());
		services.close();
		// Cancelled with the reminder on: nothing was saved, so no alarm is asked for.
		add.findViewById(R.id.canclebutton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
	}
}
