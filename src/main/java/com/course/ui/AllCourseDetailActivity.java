/*
 * Shows a course's name, teacher name and description, taken from the CName, TName and CContent
 * string extras of the starting intent, with one button that closes the screen.
 */
package com.course.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AllCourseDetailActivity extends Activity {
private TextView coursename,teachername,coursecontent;
private Button cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcoursedetaillayout);
		
		coursename=(TextView) findViewById(R.id.coursedetail_coursename);
		teachername=(TextView) findViewById(R.id.coursedetail_teachername);
		coursecontent=(TextView) findViewById(R.id.coursedetail_content);
		
		// getExtras must not be null; AllCourseListActivity.detailSelectedItem supplies these
		// three keys.
		Bundle bundle = this.getIntent().getExtras();
		coursename.setText(bundle.getString("CName"));
		teachername.setText(bundle.getString("TName"));
		coursecontent.setText(bundle.getString("CContent"));
		
		// The close button uses the teacher_cancelbutton id from this layout.
		cancel=(Button) findViewById(R.id.teacher_cancelbutton);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AllCourseDetailActivity.this.finish();
			}
		});
	}

}
