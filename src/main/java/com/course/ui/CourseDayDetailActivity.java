/*
 * Fills a read-only detail screen for one scheduled course from the launching intent's extras.
 * Names, location and times are shown as given, the integer week-pattern code becomes a label, and
 * the reminder flag picks between a minutes-before message and a no-reminder text. The cancel
 * button only closes the activity.
 */
package com.course.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CourseDayDetailActivity extends Activity{
	private TextView coursename;
	private TextView teachername;
	private TextView clocation;
	private TextView startTime;
	private TextView endTime;
	private Integer dayOfWeek;
	private TextView coursewarn;
	private TextView coursetype;
	private Button cancel;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursedaydetaillayout);
		coursename=(TextView)findViewById(R.id.coursedetail_coursename);
		teachername=(TextView)findViewById(R.id.coursedetail_teachername);
		clocation=(TextView)findViewById(R.id.coursedetail_content);
		startTime=(TextView)findViewById(R.id.course_startime);
		endTime=(TextView)findViewById(R.id.course_endime);
		coursetype=(TextView)findViewById(R.id.coursetype);
		coursewarn=(TextView)findViewById(R.id.coursewarn);
		Bundle bundle=getIntent().getExtras();
		coursename.setText(bundle.getString("CName"));
		teachername.setText(bundle.getString("TName"));
		clocation.setText(bundle.getString("LName"));
		startTime.setText(bundle.getString("CStartTime"));
		endTime.setText(bundle.getString("CendTime"));
		// Bundle.getInt returns 0 for an absent key, so a missing cType shows the every-week label
		// and a missing CIsW shows no reminder.
		Integer courseType = bundle.getInt("cType");
		Integer CIsW = bundle.getInt("CIsW");
		Integer CBeforW=bundle.getInt("CBeforW");
		String courseTypeS="";
		// Codes 0, 1 and 2 map to every week, odd weeks only and even weeks only; any other code
		// leaves the label empty.
		switch (courseType) {
		case 0:
			courseTypeS="单双周都上课";
			break;
		case 1:
			courseTypeS="仅单周上课";
			break;
		case 2:
			courseTypeS="仅双周上课";
			break;
		}
		coursetype.setText(courseTypeS);
		if(CIsW==1){
			coursewarn.setText("提前"+CBeforW+"分钟闹铃提醒");
		}
		else{
			coursewarn.setText("无提醒");
		}
		cancel =(Button)findViewById(R.id.teacher_cancelbutton);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Kept in a field but not read anywhere in this class.
		dayOfWeek=bundle.getInt("dayOfWeek");
	}
}
