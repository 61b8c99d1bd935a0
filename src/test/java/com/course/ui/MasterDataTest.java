/*
 * Robolectric tests of the teacher, place and course screens. Each screen adds a row through its
 * add dialog, edits it in the edit activity and shows it in the detail activity. It then deletes
 * the row through the long-press menu, checking the list's first row at each step. Menu items 0, 1
 * and 2 are used as edit, delete and detail. The last test checks that incomplete input is refused
 * with a toast, keeps the dialog open and writes no row.
 */
package com.course.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.course.service.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {

	@Test
	public void teachers() {
		TeacherInputActivity a = Robolectric.buildActivity(TeacherInputActivity.class).setup().get();
		ListView list = a.findViewById(R.id.teacher_list);
		Dialog d = open(a, R.id.teacheraddbutton);
		// The dialog's EditTexts are reached through its content view.
		fill(d.findViewById(android.R.id.content), R.id.teacher_teachername, "张三", R.id.teacher_phone, "123",
				R.id.teacher_email, "z@s.cn", R.id.teacher_location, "A101");
		d.findViewById(R.id.teacher_addbutton).performClick();
		idle();
		assertEquals("张三", text(list, R.id.placedetail));

		// Item 0 of the long-press menu opens TeacherEditActivity for the first row.
		menu(a, list, 0);
		TeacherEditActivity e = start(a, TeacherEditActivity.class);
		// The edit screen starts filled with all four stored fields, checked here joined with no
		// separator.
		assertEquals("张三123z@s.cnA101", texts(e, R.id.teacher_teachername, R.id.teacher_phone,
				R.id.teacher_email, R.id.teacher_location));
		fill(e.getWindow().getDecorView(), R.id.teacher_teachername, "李四");
		e.findViewById(R.id.teacher_addbutton).performClick();
		// The edit activity finishes, and its result goes back to the list, which then shows the
		// new name.
		back(a, e);
		assertEquals("李四", text(list, R.id.placedetail));

		menu(a, list, 2);
		TeacherDetailActivity v = start(a, TeacherDetailActivity.class);
		assertEquals("李四123z@s.cnA101", texts(v, R.id.teacher_tName, R.id.teacher_tPhone,
				R.id.teacher_tEmail, R.id.teacher_tOffice));

		// Item 1 deletes the row, so the list is empty once the looper idles.
		menu(a, list, 1);
		idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void places() {
		CouPlaceInputActivity a = Robolectric.buildActivity(CouPlaceInputActivity.class).setup().get();
		ListView list = a.findViewById(R.id.coursesplacelist);
		Dialog d = open(a, R.id.placeaddbutton);
		// The place dialog uses termsetEdit for the name and place_savebutton to save.
		fill(d.findViewById(android.R.id.content), R.id.termsetEdit, "一教101");
		d.findViewById(R.id.place_savebutton).performClick();
		idle();
		assertEquals("一教101", text(list, R.id.placedetail));

		menu(a, list, 0);
		PlaceEditActivity e = start(a, PlaceEditActivity.class);
		assertEquals("一教101", texts(e, R.id.termsetEdit));
		fill(e.getWindow().getDecorView(), R.id.termsetEdit, "二教202");
		e.findViewById(R.id.place_savebutton).performClick();
		back(a, e);
		assertEquals("二教202", text(list, R.id.placedetail));

		menu(a, list, 1);
		idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void courses() {
		// Two teachers are inserted directly, so the dialog's spinner has two entries and index 1
		// is 赵老师.
		teacher("王老师");
		teacher("赵老师");
		AllCourseListActivity a = Robolectric.buildActivity(AllCourseListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.course_alllist);
		Dialog d = open(a, R.id.coursealladdbutton);
		Spinner s = d.findViewById(R.id.course_teacherId);
		assertEquals(2, s.getCount());
		s.setSelection(1);
		idle();
		fill(d.findViewById(android.R.id.content), R.id.termsetEdit, "数学", R.id.contentEdit, "带尺子");
		d.findViewById(R.id.place_savebutton).performClick();
		idle();
		// A list row shows the course name and the teacher's name.
		assertEquals("数学赵老师", text(list, R.id.coursename) + text(list, R.id.teachername));

		menu(a, list, 0);
		AllCourseEditActivity e = start(a, AllCourseEditActivity.class);
		// The edit screen preselects the same teacher, at index 1.
		assertEquals(1, ((Spinner) e.findViewById(R.id.course_teacherId)).getSelectedItemPosition());
		fill(e.getWindow().getDecorView(), R.id.termsetEdit, "语文");
		e.findViewById(R.id.place_savebutton).performClick();
		back(a, e);
		assertEquals("语文赵老师", text(list, R.id.coursename) + text(list, R.id.teachername));

		menu(a, list, 2);
		AllCourseDetailActivity v = start(a, AllCourseDetailActivity.class);
		assertEquals("语文赵老师带尺子", texts(v, R.id.coursedetail_coursename,
				R.id.coursedetail_teachername, R.id.coursedetail_content));

		menu(a, list, 1);
		idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void incompleteInputIsRefused() {
		// A course name but no teacher at all must be refused.
		Dialog d = open(Robolectric.buildActivity(AllCourseListActivity.class).setup().get(), R.id.coursealladdbutton);
		fill(d.findViewById(android.R.id.content), R.id.termsetEdit, "数学");
		refused(d, R.id.place_savebutton, "Course");

		refused(open(Robolectric.buildActivity(TeacherInputActivity.class).setup().get(), R.id.teacheraddbutton),
				R.id.teacher_addbutton, "Teacher");
		refused(open(Robolectric.buildActivity(CouPlaceInputActivity.class).setup().get(), R.id.placeaddbutton),
				R.id.place_savebutton, "Location");

		// With a teacher present but no course name, saving must still be refused.
		teacher("王老师");
		d = open(Robolectric.buildActivity(AllCourseListActivity.class).setup().get(), R.id.coursealladdbutton);
		refused(d, R.id.place_savebutton, "Course");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the add button, runs the posted work and returns the dialog that opened last.
	 */
	private static Dialog open(Activity a, int button) {
		a.findViewById(button).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Sets EditTexts under root from id, text pairs. */
	private static void fill(View root, Object... idText) {
		for (int i = 0; i < idText.length; i += 2)
			((EditText) root.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	/**
	 * Joins the texts of the views in the given order with no separator, so the expected strings
	 * are plain concatenations.
	 */
	private static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(((TextView) a.findViewById(id)).getText());
		return b.toString();
	}

	/** The text of the view id in the list's first row. */
	private static String text(ListView list, int id) {
		// Builds row 0 afresh from the adapter instead of reading the child on screen.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	/** Long-presses the first row, then picks the context menu item. */
	private static void menu(Activity a, ListView list, int item) {
		// Idles first so the list has laid out its children; the long press must be handled for
		// the menu item to apply to that row.
		idle();
		assertTrue(list.getChildAt(0).performLongClick());
		a.onContextItemSelected(new RoboMenuItem(item));
	}

	/**
	 * Checks that the last started intent targets cls, then builds cls with that intent so it gets
	 * the same extras.
	 */
	private static <T extends Activity> T start(Activity a, Class<T> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Hands the finished child's result back to the list screen. */
	private static void back(Activity a, Activity child) {
		// The child must have finished before its result is passed back.
		assertTrue(child.isFinishing());
		Intent request = child.getIntent();
		// Delivers the child's result code and data to the list screen for the intent that started
		// it.
		shadowOf(a).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static void refused(Dialog d, int save, String table) {
		// Resets the toasts so the one read next comes from this click.
		ShadowToast.reset();
		d.findViewById(save).performClick();
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		Services s = new Services(RuntimeEnvironment.getApplication());
		Cursor c = s.getList(table);
		// Nothing was written to the table.
		assertEquals(0, c.getCount());
		s.close();
	}

	/**
	 * Inserts a teacher with only a name, without going through the UI.
	 */
	private static void teacher(String name) {
		ContentValues cv = new ContentValues();
		cv.put("TName", name);
		Services s = new Services(RuntimeEnvironment.getApplication());
		s.add("Teacher", cv);
		s.close();
	}
}
