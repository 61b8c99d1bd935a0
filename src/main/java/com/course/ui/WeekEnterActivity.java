/*
 * Shows seven day buttons and a back button. Each day button opens CourseDayActivity with a day
 * number from 1 to 7, and the back button closes the screen.
 */
package com.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class WeekEnterActivity extends Activity {
	private ImageButton backButton;
	private Button button_1,button_2,button_3,button_4,
					button_5,button_6,button_7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekenter);
		
		// The button fields are matched to layout ids out of numeric order, so the field, not the
		// number in the id, fixes the day. For example, imageButton5 opens day 2 and imageButton2
		// opens day 4.
		button_1 = (Button)findViewById(R.id.imageButton1);
		button_2 = (Button)findViewById(R.id.imageButton5);
		button_3 = (Button)findViewById(R.id.imageButton7);
		button_4 = (Button)findViewById(R.id.imageButton2);
		button_5 = (Button)findViewById(R.id.imageButton6);
		button_6 = (Button)findViewById(R.id.imageButton3);
		button_7 = (Button)findViewById(R.id.imageButton4);
		
		button_1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(1);
			}
		});
		
		button_2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(2);
			}
		});
		
		button_3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(3);
			}
		});
		
		button_4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(4);
			}
		});
		
		button_5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(5);
			}
		});
		
		button_6.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(6);
			}
		});
		
		button_7.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				go(7);
			}
		});
		
		backButton = (ImageButton)findViewById(R.id.weekenter_backbutton);
		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {  
				finish();
			}
		});
	}

	/**
	 * Puts the day number into the intent's extras under "dayofweek", so the receiving activity
	 * has to read that same key. No range check is made here.
	 */
	public void go(int dayofweek){
		Intent intent = new Intent(this,CourseDayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("dayofweek", dayofweek);
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
}
