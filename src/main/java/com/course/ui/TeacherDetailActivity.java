/*
 * Shows one teacher's name, phone, email and office exactly as passed in the launching intent's
 * extras under the keys tName, tPhone, tEmail and tOffice. It reads no database and edits nothing,
 * and its only action is a cancel button that closes the screen.
 */
package com.course.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TeacherDetailActivity extends Activity {

	private Button cancel;
	private TextView nameV;
	private TextView phoneV;
	private TextView emailV;
	private TextView officeV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachdetaillayout);

		nameV = (TextView) findViewById(R.id.teacher_tName);
		phoneV = (TextView) findViewById(R.id.teacher_tPhone);
		emailV = (TextView) findViewById(R.id.teacher_tEmail);
		officeV = (TextView) findViewById(R.id.teacher_tOffice);
		
		// The caller must attach these extras, because nothing here loads the teacher from
		// storage.
		Bundle bundle =this.getIntent().getExtras();
		
		nameV.setText(bundle.getString("tName"));
		phoneV.setText(bundle.getString("tPhone"));
		emailV.setText(bundle.getString("tEmail"));
		officeV.setText(bundle.getString("tOffice"));

		cancel =  (Button) findViewById(R.id.teacher_cancelbutton);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing sets no result, so the caller just resumes.
				finish();
			}
		});
	}
}
