/*
 * Edits an existing course. The starting intent carries the course id and its current name,
 * teacher id, teacher name and description; these fill the form, and the teacher spinner is moved
 * to the matching row. Saving writes the name, teacher and description back to that Course row,
 * reports the result in a toast and finishes with RESULT_OK, which back also returns on cancel.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.course.service.Services;
import com.course.util.Tools;

public class AllCourseEditActivity extends Activity {
	private Button canclButton;
	private Button saveButton;
	private Spinner teacherSpinner;
	// 教师ID
	private Integer tId;
	// 教师名
	private String tName;
	private EditText content;
	private EditText courseN;
	/**
	 * Holds the Teacher cursor that backs the spinner adapter.
	 */
	private Cursor cursor;
	private String cId;
	private String cName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.allcourseeditlayout);
		saveButton = (Button) findViewById(R.id.place_savebutton);
		canclButton = (Button) findViewById(R.id.place_cancelbutton);
		courseN = (EditText) findViewById(R.id.termsetEdit);
		teacherSpinner = (Spinner) findViewById(R.id.course_teacherId);
		content = (EditText) findViewById(R.id.contentEdit);

		// The spinner is filled before the extras are read, so setSpinnerSelection below has rows
		// to select from.
		initTeacherList();
		canclButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ct = content.getText().toString();
				String name = courseN.getText().toString();
				// tId starts as the id from the extras and changes whenever the spinner selection
				// changes.
				String teacherId = String.valueOf(tId);
				if (!name.equals("") && teacherId != null) {
					ContentValues cv = new ContentValues();
					cv.put("CName", name);
					cv.put("Tid", teacherId);
					cv.put("CContent", ct);
					Services services = new Services(
							AllCourseEditActivity.this);
					// update returns the number of rows changed; 0 means no Course row had the id
					// cId.
					int re = services.update("Course", cv, "_id=?",
							new String[] { String.valueOf(cId) });
					services.close();
					if (re <= 0) {
						Tools.displayToast(AllCourseEditActivity.this, "修改失败！");
					} else {
						Tools.displayToast(AllCourseEditActivity.this, "修改成功！");
					}
					back();
				} else {
					Tools.displayToast(AllCourseEditActivity.this, "请填写完整！");
				}
			}
		});

		Bundle bundle = getIntent().getExtras();
		cId = bundle.getString("cId");
		cName = bundle.getString("CName");
		courseN.setText(bundle.getString("CName"));
		// Tid arrives as a decimal string; parseInt throws NumberFormatException if it is missing
		// or not a number.
		tId = Integer.parseInt(bundle.getString("Tid"));
		tName = bundle.getString("TName");
		content.setText(bundle.getString("CContent"));
		setSpinnerSelection();
	}

	public void back() {
		setResult(RESULT_OK);
		finish();
	}

	public void initTeacherList() {
		Services services = new Services(this);
		cursor = services.getList("Teacher");
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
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
						Cursor cursor = (Cursor) teacherSpinner
								.getItemAtPosition(position);
						tId = cursor.getInt(0);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Finds the spinner position of tId by walking the Teacher table in the same query order the
	 * adapter uses. For teacher ids 3, 5 and 8 and tId 5, the loop counts past id 3 and stops with
	 * index 1.
	 */
	public void setSpinnerSelection() {
		Services services = new Services(this);
		Cursor cursor = services.getList("Teacher");
		int index = 0;
		while (cursor.moveToNext()) {
			Integer tIdTemp = cursor.getInt(0);
			if (tIdTemp.equals(tId)) {
				break;
			}
			index++;
		}
		cursor.close();
		services.close();
		// Selecting fires onItemSelected, which sets tId from the row again, to the same id when a
		// row matched.
		teacherSpinner.setSelection(index, true);
	}
}
