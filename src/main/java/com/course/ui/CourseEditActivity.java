/*
 * Edits one row of the Connection table, chosen by the _id string extra, for the weekday given by
 * the dayOfWeek extra. initControls posts the form filling to the main looper, so initSpinners
 * runs after setListeners has attached the time picker and toggle listeners. initSpinners loads
 * the row into the time picker, the reminder controls and three spinners, whose listeners then
 * track courseId, locationId and typeIndex. Saving writes the row through Services and cancels the
 * row's old alarm. When a reminder is on, saveAlarm puts the next alarm time into the intent
 * returned to the caller.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.course.service.Services;
import com.course.util.AlarmHelper;
import com.course.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CourseEditActivity extends Activity {
	private Spinner courseSpinner, loactionSpinner;
	private Button saveButton, cancleButton;
	private TimePicker startTime;
	private Integer dayOfWeek;
	private Spinner courseTypeSpinner;
	private Integer locationId;
	/**
	 * Position in the courseType spinner, stored as CType; it is the same code the detail screen
	 * turns into a week-pattern label.
	 */
	private Integer typeIndex=0;
	private Integer courseId;
	/**
	 * hour and minut are set only by the time picker's change listener, and saving is refused
	 * while either is still null.
	 */
	private Integer hour;
	private Integer minut;
	/**
	 * 1 when the reminder toggle is on, 0 when it is off; decides whether the minutes field is
	 * required and whether alarm data is prepared.
	 */
	private Integer warnState=0;
	private EditText minuEdit;
	private TextView title;
	private ToggleButton isWarn;
	/**
	 * The launching intent itself; saveAlarm adds extras to it and cancelReturn hands it back as
	 * the result.
	 */
	private Intent intent;
	/**
	 * _id of the Connection row being edited; used as a string in SQL arguments and parsed to long
	 * for the alarm id.
	 */
	private String conId;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursedetaildialog);
		Bundle bundle=getIntent().getExtras();
		dayOfWeek=bundle.getInt("dayOfWeek");
		conId=bundle.getString("_id");
		intent=getIntent();
		initControls();
		
	}
	public void initControls() {
		saveButton = (Button)findViewById(R.id.savebutton);
		cancleButton = (Button)findViewById(R.id.canclebutton);
		courseSpinner = (Spinner)findViewById(R.id.course_concourseid);
		startTime = (TimePicker)findViewById(R.id.course_starttime);
		isWarn=(ToggleButton)findViewById(R.id.toggleButton1);
		loactionSpinner = (Spinner)findViewById(R.id.course_locationId);
		minuEdit = (EditText)findViewById(R.id.course_ctimeb);
		minuEdit.setEnabled(false);
		courseTypeSpinner = (Spinner)findViewById(R.id.courses_type);
		title=(TextView)findViewById(R.id.coursedetailTitle);
		title.setText("修改课程详细");
		initDatas();
		setListeners();
		startTime.setIs24HourView(true);
	}
	public void initDatas() {

		// The Handler is created on the UI thread, so the posted task runs later on that thread,
		// after initControls has returned and setListeners has run.
		Handler h = new Handler();
		h.post(new InitSpinnersTask());
	}
	public void initSpinners() {
		Services services=new Services(this);
		// Columns read below: 1 course id, 2 location id, 3 start time as HH:mm:ss, 5 reminder
		// flag, 7 week-pattern code, 8 minutes before.
		Cursor cursor0=services.QueryBySql("select * from Connection  where _id=?", new String[]{conId});
		cursor0.moveToFirst();
		SimpleDateFormat  formate=new SimpleDateFormat("HH:mm:ss");
		Date timen = null;
		try {
			timen = formate.parse(cursor0.getString(3));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar=Calendar.getInstance();
		// For a stored 08:30:00 the picker shows hour 8 and minute 30.
		calendar.setTime(timen);
		startTime.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		startTime.setCurrentMinute(calendar.get(Calendar.MINUTE));
		warnState=cursor0.getInt(5);
		// The toggle is set only when the flag is 1; because its listener is already attached,
		// checking it also sets warnState and enables the minutes field.
		if(warnState==1){
			isWarn.setChecked(true);//复选框勾选
			minuEdit.setEnabled(true);
		}
		minuEdit.setText(String.valueOf(cursor0.getInt(8)));//提醒分钟
	
		Cursor cursor = services.getList("Course");
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor,new String[] { "CName" },new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		courseSpinner.setAdapter(adapter);
		// Seeded from the row so a save works without touching this spinner; the listener replaces
		// it with column 0 of the chosen row.
		courseId=cursor0.getInt(1);
		setSpinnerSelection("Course", courseSpinner, cursor0.getInt(1));
		courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
				Cursor cursor = (Cursor) courseSpinner.getItemAtPosition(position);
				courseId = cursor.getInt(0);

			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Cursor cursor1 = services.getList("Location");
		SimpleCursorAdapter adapter1 = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor1, new String[] { "LName" }, new int[] { android.R.id.text1 });
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loactionSpinner.setAdapter(adapter1);
		locationId=cursor0.getInt(2);
		setSpinnerSelection("Location", loactionSpinner, cursor0.getInt(2));
		loactionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
				Cursor cursor = (Cursor) loactionSpinner.getItemAtPosition(position);
				locationId = cursor.getInt(0);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		services.close();
		ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this,R.array.courseType, android.R.layout.simple_spinner_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		courseTypeSpinner.setAdapter(arrayAdapter);
		// The spinner position is the stored code itself, so the entries of the courseType array
		// line up with codes 0, 1 and 2.
		courseTypeSpinner.setSelection(cursor0.getInt(7), true);//课程类型
		cursor0.close();
		courseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
				typeIndex=position;
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	public void setListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				String beWm=minuEdit.getText().toString();
				// With the reminder on, an empty minutes field stops the save with a toast and
				// leaves the activity open.
				if(warnState==1&&beWm.equals("")){
					Tools.displayToast(CourseEditActivity.this,"请填写提前几分钟提醒！");
				}else{
					Log.i(CourseEditActivity.class.getSimpleName(), "courseId " + courseId + ", locationId " + locationId);
					Log.i(CourseEditActivity.class.getSimpleName(), "hour " + hour + ", minut " + minut);
					// Any null among the four values shows a toast and nothing is written.
					if ((courseId == null) || (locationId==null) || (hour==null)|| (minut==null)) 
						Tools.displayToast(CourseEditActivity.this,"请设置完整！");
					
					else {
						cv.put("CourseId", courseId);
						cv.put("CLocationId", locationId);
						Calendar calendar1 = Calendar.getInstance();
						calendar1.set(Calendar.HOUR_OF_DAY, hour);
						calendar1.set(Calendar.MINUTE, minut);
						calendar1.set(Calendar.SECOND, 0);
						// Only hour and minute come from the picker; seconds are zeroed, so the
						// stored time is whole minutes.
						cv.put("CStartTime", Tools.getStringDay2(calendar1.getTime()));
						//取每些课程的的间隔时间
						Services services=new Services(CourseEditActivity.this);
						Cursor cursor=services.getList("Setting");
						cursor.moveToFirst();
						// Column 4 of the first Setting row is the number of minutes added to the
						// start to get the end time; e.g. a 08:00 start plus 45 stores an end time
						// of 08:45.
						Integer between=cursor.getInt(4);
						cursor.close();
						services.close();
						calendar1.add(Calendar.MINUTE, between);
						cv.put("CendTime",Tools.getStringDay2(calendar1.getTime()));
						cv.put("CIsW", warnState);
						cv.put("DayOfWeek", dayOfWeek);
						cv.put("CType", typeIndex);
												
						// CBeforeW is stored only with the reminder on; saveAlarm reads it and is
						// reached only in that case.
						if(warnState==1)//如果有提醒时间
							cv.put("CBeforeW", beWm);
						 updateConnection(cv);
						// Runs after every completed save attempt, including a failed update, so
						// the screen closes either way.
						cancelReturn();
					}
				}	
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelReturn();
			}
		});
		startTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				hour=hourOfDay;
				minut=minute;
			}
		});
		isWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					warnState=1;
					minuEdit.setEnabled(true);
				}
				else {
					warnState=0;
					minuEdit.setEnabled(false);
					minuEdit.setText("");
				}
			}
		});
	}
	private void cancelReturn() {
		// RESULT_OK is returned only after a successful save with the reminder on, when the intent
		// carries the WTime, dayofweek and _id extras set by saveAlarm.
		if(intent.hasExtra("WTime"))
			this.setResult(RESULT_OK, intent);
		else
			this.setResult(RESULT_CANCELED, intent);
		this.finish();
	}
	private void updateConnection(ContentValues values) {
		Services services=new Services(CourseEditActivity.this);
		int re=services.update("Connection", values, "_id=?", new String[]{String.valueOf(conId)});
		services.close();
		// update returns the number of rows changed; zero means no row has this _id.
		if (re <= 0) 
			Tools.displayToast(CourseEditActivity.this,"修改失败！");
		else {
					Tools.displayToast(CourseEditActivity.this,"修改成功！");
					// The old alarm for this row is cancelled on every successful update, so
					// turning the reminder off leaves no alarm; new alarm data is prepared only
					// when the reminder stays on.
					AlarmHelper.cancelAlarm(CourseEditActivity.this, Long.parseLong(conId));
					if(warnState==1){
						// Stored as a Long because saveAlarm casts this value to Long when putting
						// it on the intent.
						values.put("_id", Long.parseLong(conId));
						saveAlarm(values);
					}					
				}
		}
	
	/**
	 * Finds the position of the row whose column 0 equals idvalue by walking a fresh cursor over
	 * the same table. It relies on getList returning rows in the same order as the spinner's
	 * adapter cursor. If no row matches, index ends at the row count.
	 */
	public void setSpinnerSelection(String table,Spinner s,Integer idvalue)
	{
		Services services = new Services(this);
		Cursor cursor = services.getList(table);
		Integer tIdTemp;  
		int index=0;
		while (cursor.moveToNext()) 
		{
			tIdTemp = cursor.getInt(0);
			if(tIdTemp.equals(idvalue))
			{
				break;
			}
			index++;
		}
		cursor.close();
		services.close();
		s.setSelection(index, true); 
	}
	class InitSpinnersTask implements Runnable {
		public void run(){
			initSpinners();
		}
	}
	private void saveAlarm(ContentValues values) {
		String time=values.get("CStartTime").toString();
		String beforW=values.get("CBeforeW").toString();
		// The start-time string is converted with Tools.getDayByString2 and passed to Tools.setDay
		// with Calendar.MINUTE and the negated minutes count; only the hour and minute of the
		// result are used below.
		Date date=Tools.setDay(Tools.getDayByString2(time), Calendar.MINUTE, -Integer.parseInt(beforW));
		Calendar calendar1=Calendar.getInstance();
		calendar1.setTime(date);
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Shifts the stored weekday by one onto the Calendar constants, with 8 wrapping to 1; e.g.
        // 3 becomes 4, Calendar.WEDNESDAY, and 7 becomes 1, Calendar.SUNDAY.
        Integer temp=dayOfWeek + 1;
        if (temp==8)temp=1;
        calendar.set(Calendar.HOUR_OF_DAY,  calendar1.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar1.get(Calendar.MINUTE));
        // DAY_OF_WEEK is set within the current week, so the result can be earlier than now; it is
        // passed to the caller unchanged.
        calendar.set(Calendar.DAY_OF_WEEK, temp);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);         
        // Calendar is Serializable, so it can be put on the intent directly.
        intent.putExtra("WTime",calendar);
        intent.putExtra("dayofweek", dayOfWeek);
        intent.putExtra("_id",(Long)(values.get("_id")));
	}
}
