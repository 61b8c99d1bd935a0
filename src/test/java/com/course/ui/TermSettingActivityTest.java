/*
 * Tests the term settings screen end to end: a date is chosen through its DatePickerDialog, the
 * three number fields are typed in, and the save button either stores the term or shows a refusal
 * toast. rows reads the Setting table back through Services, so each assertion checks what was
 * actually written. Robolectric gives each test a fresh database, which is why the refusal test
 * can expect an empty string.
 */
package com.course.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.course.service.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermSettingActivityTest {
	private static TermSettingActivity start() {
		return Robolectric.buildActivity(TermSettingActivity.class).setup().get();
	}

	// month as DatePicker counts it, from 0
	private static void pick(TermSettingActivity a, int y, int m, int d) {
		// Clicking the date field opens the dialog; the positive button then delivers the updated
		// date to the screen's listener, and idle runs anything that listener posted.
		a.findViewById(R.id.termsetEdit).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fill(TermSettingActivity a, String classes, String mins, String weeks) {
		((EditText) a.findViewById(R.id.termset_classnums)).setText(classes);
		((EditText) a.findViewById(R.id.termset_mins)).setText(mins);
		((EditText) a.findViewById(R.id.termset_weeknums)).setText(weeks);
	}

	/**
	 * Renders every Setting row as date, week count, class count and minutes, taken from columns
	 * one to four, each row ending with a semicolon; for example the first save yields 2029-01-01
	 * 20 8 45;.
	 */
	private static String rows(TermSettingActivity a) {
		Services s = new Services(a);
		Cursor c = s.getList("Setting");
		StringBuilder b = new StringBuilder();
		while (c.moveToNext())
			b.append(c.getString(1)).append(' ').append(c.getInt(2)).append(' ')
					.append(c.getInt(3)).append(' ').append(c.getInt(4)).append(';');
		c.close();
		s.close();
		return b.toString();
	}

	@Test
	public void savesTheTermThenUpdatesIt() {
		TermSettingActivity a = start();
		pick(a, 2029, 0, 1);
		fill(a, "8", "45", "20");
		a.findViewById(R.id.termset_savebutton).performClick();
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals("2029-01-01 20 8 45;", rows(a));

		// The reopened screen is filled from the stored row, since only the minutes are retyped
		// yet date, weeks and classes survive; the single semicolon in the result shows the save
		// updated that row rather than adding a second.
		a = start();
		((EditText) a.findViewById(R.id.termset_mins)).setText("50");
		a.findViewById(R.id.termset_savebutton).performClick();
		assertEquals("2029-01-01 20 8 50;", rows(a));
	}

	@Test
	public void refusesAnEmptyFieldAndAStartThatIsNotMonday() {
		TermSettingActivity a = start();
		// Month 0 is January, so this picks Tuesday 2 January 2029, one day after the Monday used
		// in the first test.
		pick(a, 2029, 0, 2);
		fill(a, "8", "", "20");
		a.findViewById(R.id.termset_savebutton).performClick();
		// The empty minutes field is reported before the date is checked, since the non-Monday
		// date is already in place.
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.termset_mins)).setText("45");
		a.findViewById(R.id.termset_savebutton).performClick();
		assertEquals("学期开始日期请设置为周一！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", rows(a));
	}
}
