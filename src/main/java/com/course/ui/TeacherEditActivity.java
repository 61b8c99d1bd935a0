/*
 * Edits one Teacher row. The launching intent's extras prefill the four fields and give the row
 * id, and the save button writes the fields back through Services.update. The save handler reads
 * teacherId, which is assigned at the end of onCreate after the listeners are attached; this works
 * because clicks are handled only after onCreate returns. Save, whether it succeeds or fails, and
 * cancel both leave through back, while a missing name keeps the screen open.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.course.service.Services;
import com.course.util.Tools;

public class TeacherEditActivity extends Activity {

	private EditText teacherName;
	private EditText teacherPhone;
	private EditText teacherEmail;
	private EditText teacherOffice;

	private Button editButton;
	private Button cancel;
	/**
	 * Row id kept as a string for the update's selection argument, taken from the int extra tId.
	 */
	private String teacherId;
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editteachlayout);

		editButton = (Button) findViewById(R.id.teacher_addbutton);
		cancel = (Button) findViewById(R.id.teacher_cancelbutton);

		teacherName = (EditText) findViewById(R.id.teacher_teachername);
		teacherPhone = (EditText) findViewById(R.id.teacher_phone);
		teacherEmail = (EditText) findViewById(R.id.teacher_email);
		teacherOffice = (EditText) findViewById(R.id.teacher_location);

		intent = this.getIntent();

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String tName = teacherName.getText().toString();
				String tPhone = teacherPhone.getText().toString();
				String tEmail = teacherEmail.getText().toString();
				String tOffice = teacherOffice.getText().toString();

				// Only the name is required; phone, email and office may be empty strings and are
				// stored as such.
				if (!tName.equals("") ) {
					ContentValues cv = new ContentValues();
					cv.put("TName", tName);
					cv.put("TPhone", tPhone);
					cv.put("TEmail", tEmail);
					cv.put("TOffice", tOffice);

					Services services = new Services(
							TeacherEditActivity.this);
					int re = services.update("Teacher", cv, "_id=?",
							new String[] { teacherId });
					// A Services instance is opened for each save and closed before the outcome is
					// shown.
					services.close();
					// Zero rows updated means no Teacher row had this id, which counts as failure.
					if (re <= 0) {
						Tools.displayToast(TeacherEditActivity.this,
								"修改失败！");

					} else {
						Tools.displayToast(TeacherEditActivity.this,
								"修改成功！");

					}
					back();
				} else {
					Tools.displayToast(TeacherEditActivity.this,
							"请填写完整！");
				}
			}
		});
		
		Bundle bundle =this.getIntent().getExtras();

		// getInt returns 0 when tId is absent, so the update would then target the row with id 0.
		teacherId = String.valueOf(bundle.getInt("tId"));
		teacherName.setText(bundle.getString("tName"));
		teacherPhone.setText(bundle.getString("tPhone"));
		teacherEmail.setText(bundle.getString("tEmail"));
		teacherOffice.setText(bundle.getString("tOffice"));
	}

	public void back() {
		// The caller gets RESULT_OK after a successful save, a failed update or a cancel alike, so
		// the result code cannot tell them apart.
		setResult(RESULT_OK);

		finish();
	}
}
