/*
 * Shows a form for a new course: a name, a description and a teacher picked from a spinner filled
 * from the Teacher table. Button clicks are not handled here but forwarded to the MyDialogListener
 * given to the constructor, which reads the form through getDates. The spinner's selection
 * listener keeps tId in step with the chosen teacher row.
 */
package com.course.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.course.service.Services;

@SuppressWarnings("deprecation")
public class AllCourseDialog extends Dialog implements View.OnClickListener {
	Context context;
	private EditText courseN;
	private EditText content;
	private Button saveButton;
	private Button canclButton;
	private MyDialogListener listener;
	// 教师ID
	private Integer tId;
	// 教师列表
	private Spinner teacherSpinner;

	public AllCourseDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * theme is a dialog style resource, such as R.style.MyDialog passed by AllCourseListActivity.
	 */
	public AllCourseDialog(Context context, int theme, MyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs when the dialog is first shown; the layout must be set before initViews looks up
		// its views by id.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.allcourseinputdialog);
		initViews();
	}

	/**
	 * The listener tells save from cancel by view id, place_savebutton or place_cancelbutton.
	 */
	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	public interface MyDialogListener {
		public void onClick(View view);
	}

	private void initViews() {
		this.saveButton = (Button) findViewById(R.id.place_savebutton);
		this.canclButton = (Button) findViewById(R.id.place_cancelbutton);
		this.courseN = (EditText) findViewById(R.id.termsetEdit);
		this.teacherSpinner = (Spinner) findViewById(R.id.course_teacherId);
		this.content=(EditText) findViewById(R.id.contentEdit);

		this.saveButton.setOnClickListener(this);
		this.canclButton.setOnClickListener(this);
		initTeacherList();
	}

	/**
	 * Returns null when the course name is empty or no teacher is chosen, and saveCourse reports
	 * null as incomplete input.
	 * The teacher id is stored as text.
	 */
	public ContentValues getDates() {
		ContentValues cv = new ContentValues();
		String ct = content.getText().toString();
		String name = courseN.getText().toString();
		String teacherId = tId == null ? "" : String.valueOf(tId);
		if (name.equals("") || teacherId.equals("")) {
			cv = null;
		} else {
			cv.put("CName", name);
			cv.put("Tid", teacherId);
			cv.put("CContent", ct);
		}
		return cv;
	}

	public void initTeacherList() {
		// The spinner's cursor covers the full Teacher table, with TName shown for each row.
		Services services = new Services(context);
		Cursor cursor = services.getList("Teacher");
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(context,
				android.R.layout.simple_spinner_item, cursor,
				new String[] { "TName" },
				new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		teacherSpinner.setAdapter(adapter);
		services.close();

		teacherSpinner
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The adapter's item is its cursor moved to this position, so column 0 is
						// the teacher's _id.
						Cursor cursor = (Cursor) teacherSpinner
								.getItemAtPosition(position);
						tId = cursor.getInt(0);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}
}
