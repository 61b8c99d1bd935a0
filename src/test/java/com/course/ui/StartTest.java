/*
 * Drives the splash, settings-hub and main screens under Robolectric and checks which activity
 * each one starts next. The splash test seeds the Setting table through Services and then wipes
 * it. It shows the splash routing to the settings hub while no term row exists and to the main
 * screen once one does. The hub test clicks each list row in order and then the back button.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.course.service.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Returns the class name of the next launched activity, or null when none was started; the
	 * shadow hands each launch out once, so a second call sees the following launch.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String splash() {
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper's clock by two seconds and runs whatever falls due, so the
		// splash screen's pending navigation has happened before next reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(a);
	}

	@Test
	public void splashOpensSettingsUntilATermIsSetThenMain() {
		assertEquals(SetListActivity.class.getName(), splash());
		assertEquals("请先进行设置！", ShadowToast.getTextOfLatestToast());

		ContentValues cv = new ContentValues();
		cv.put("SST", "2026-09-28");
		cv.put("SWeekCount", 20);
		cv.put("SClassNum", 8);
		cv.put("SCourseM", 45);
		Services s = new Services(RuntimeEnvironment.getApplication());
		s.add("Setting", cv);
		s.close();
		assertEquals(MainActivity.class.getName(), splash());

		// A raised database version drops every table and rebuilds them empty.
		s = new Services(RuntimeEnvironment.getApplication());
		// onUpgrade is called directly on the open handle, going from version 1 to 2; isSetting
		// then counts no term rows.
		s.dbOpenHelper.onUpgrade(s.db, 1, 2);
		assertEquals(0, s.isSetting());
		s.close();
		assertEquals(SetListActivity.class.getName(), splash());
	}

	@Test
	public void hubOpensTheTouchedScreenAndGoesBackToMain() {
		SetListActivity a = Robolectric.buildActivity(SetListActivity.class).setup().get();
		ListView list = a.getListView();
		Class<?>[] screens = { TermSettingActivity.class, TeacherInputActivity.class,
				CouPlaceInputActivity.class, AllCourseListActivity.class, WeekEnterActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Row i must lead to screens[i]; getChildAt relies on setup having laid the list out
			// so that its first five rows exist as children.
			list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			assertEquals(screens[i].getName(), next(a));
		}
		a.findViewById(R.id.setlistbackbutton).performClick();
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}
}
