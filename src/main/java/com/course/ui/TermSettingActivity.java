/*
 * Edits the term settings: start date, number of weeks, classes per day and minutes per class.
 * init reads any existing Setting row into the fields and remembers its _id. The save button then
 * updates that row or inserts a new one, depending on isSetting. The start date is filled only
 * through a DatePickerDialog, which writes it as year-month-day text. Saving requires all four
 * fields plus a start date for which Tools.getDayOfWeek returns 1, and it closes the screen on
 * success.
 */
package com.course.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.course.service.Services;
import com.course.util.Tools;

import java.util.Calendar;

public class TermSettingActivity extends Activity {
	/**
	 * Set by init when a Setting row exists; it chooses update over insert on save.
	 */
	private boolean isSetting = false;
	private EditText startTime;
	private EditText classNumOfDay;
	private EditText minsOfClass;
	private EditText weekNumsOfTerm;
	private Button saveButton;
	private Button backButton;
	/**
	 * _id of the loaded Setting row, used as the update key. It is meaningful only when isSetting
	 * is true.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsetting);
		
		startTime = (EditText)findViewById(R.id.termsetEdit);
		classNumOfDay = (EditText)findViewById(R.id.termset_classnums);
		minsOfClass = (EditText)findViewById(R.id.termset_mins);
		weekNumsOfTerm = (EditText)findViewById(R.id.termset_weeknums);
		
		// init must run after the fields are found, since it writes into them.
		init();

		startTime.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDialog_Layout(TermSettingActivity.this);		
			}
		});
		
		saveButton = (Button)findViewById(R.id.termset_savebutton);
		saveButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String classNum = classNumOfDay.getText().toString();
				String startTimeT = startTime.getText().toString();
				String minsOfClassT = minsOfClass.getText().toString();
				String weekNumsOfTermT = weekNumsOfTerm.getText().toString();
				
				if(classNum.equals("")||startTimeT.equals("")||minsOfClassT.equals("")||weekNumsOfTermT.equals(""))
					Tools.displayToast(TermSettingActivity.this, "请填写完整！");
				else if(Tools.getDayOfWeek(Tools.getDayByString(startTimeT))!= 1)
					Tools.displayToast(TermSettingActivity.this, "学期开始日期请设置为周一！");
				else{
					ContentValues cv = new ContentValues();
					// Values are stored as the raw text from the fields.
					cv.put("SST", startTimeT);
					cv.put("SWeekCount", weekNumsOfTermT);
					cv.put("SClassNum", classNum);
					cv.put("SCourseM", minsOfClassT);
					Services services = new Services(TermSettingActivity.this);
					long re=0;
					
					// On the update path re keeps its initial 0, so only a negative result from
					// add reaches the failure toast.
					if(isSetting){
						services.update("Setting", cv,"_id=?",new String[]{String.valueOf(id)});
					}else{
						re = services.add("Setting", cv);
					}
					services.close();
					if(re<0)
						Tools.displayToast(TermSettingActivity.this, "设置失败！");
					else{
						Tools.displayToast(TermSettingActivity.this, "设置成功！");
						finish();
					}
				}
			}
		});
		
		backButton = (Button)findViewById(R.id.backbutton);
		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void showDialog_Layout(Context context){
		Calendar calendar = Calendar.getInstance(); 		
		
		int year = calendar.get(Calendar.YEAR); 
		int month = calendar.get(Calendar.MONTH); 
		int day = calendar.get(Calendar.DAY_OF_MONTH); 
		
		DatePickerDialogListener dateSet = new DatePickerDialogListener();
		// Opens the picker at today's date; the chosen date arrives in DatePickerDialogListener.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,dateSet,year,month,day);
		datePickerDialog.show();
		
	}
	
	private void init(){
		Services services = new Services(this);
		if(services.isSetting()>0){
			isSetting = true;
			Cursor cursor = services.getList("Setting");
			// Only the first row is loaded. Column 2 holds the week count and column 3 the class
			// count, so the reads do not follow field order.
			if(cursor.moveToFirst()){
				id = cursor.getInt(0);
				startTime.setText(cursor.getString(1));
				classNumOfDay.setText(cursor.getString(3));
				minsOfClass.setText(cursor.getString(4));
				weekNumsOfTerm.setText(cursor.getString(2));
			}
			cursor.close();
		}
		services.close();
	}
	
	class DatePickerDialogListener implements DatePickerDialog.OnDateSetListener{
		public void onDateSet(DatePicker datePicker,int year,
				int month,int day){
			// DatePicker months start at 0, so month+1 gives the calendar month: January arrives
			// as 0 and is passed to Tools.pad as 1.
			StringBuilder time = new StringBuilder().append(year)
					.append("-").append(Tools.pad(month+1)).append("-").append(Tools.pad(day));
			
			Log.i(TermSettingActivity.class.getSimpleName(), time.toString());
			startTime.setText(time.toString());
		}
	}
}
