/*
 * Shows a calendar view and returns to MainActivity in one of two ways. A touched day is passed
 * along as a "today" string extra; the back button or back key return plainly. Each path starts
 * MainActivity and then finishes this screen, so the calendar does not stay on the back stack.
 */
package com.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.course.util.Tools;

import java.util.Date;

public class CalendarViewActivity extends Activity{
	private EggCalendar calendar;
	private RelativeLayout liner;
	//返回按钮
	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendaractivitylayout);
		backButton=(ImageButton) findViewById(R.id.setlistbackbutton);
		calendar = (EggCalendar)this.findViewById(R.id.calendarview);
		
		calendar.setMyOnTouchListener(new MyOnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event, Date selectedDay) {
				Intent intent = new Intent(CalendarViewActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				// Tools.getStringDay turns the touched date into the string stored under the today
				// key.
				String data = Tools.getStringDay(selectedDay);
				bundle.putString("today", data);
				intent.putExtras(bundle);
				startActivity(intent);
				CalendarViewActivity.this.finish();
				return false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CalendarViewActivity.this.startActivity(new Intent(CalendarViewActivity.this,MainActivity.class));
				CalendarViewActivity.this.finish();
			}
		});
	}
	/**
	 * 按后退键时返回主界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts a fresh MainActivity before this screen finishes; super still runs the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent=new Intent(this,MainActivity.class);
			this.startActivity(myIntent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
