/*
 * Collects one weekly course session and inserts it as a Connection row for the weekday passed in
 * by the caller: course, place, type, start time and an optional reminder. Spinner, picker and
 * toggle listeners store each choice in fields. The save button checks those fields, works out the
 * end time from the start time plus a length read from the Setting table, and saves. If a reminder
 * is on and the insert succeeds, the alarm time and the new row id are added to the activity's own
 * intent, and closing returns that intent with RESULT_OK so the caller can schedule the alarm;
 * otherwise it returns RESULT_CANCELED.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.course.service.Services;
import com.course.util.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * 课程设置
 */
public class CourseAddActivity extends Activity{
	
	private Spinner  courseSpinner;							//课程
	private Spinner  loactionSpinner;						//地点
	private Spinner courseTypeSpinner;						//课程类型
	
	private Button saveButton;
	private Button cancleButton;
	private EditText minuEdit;
	
	private TimePicker startTime;
	
	private ToggleButton isWarn;
	
	/**
	 * Filled from the first column of the row selected in the matching spinner. If the table has
	 * no rows, this stays null and saving is refused.
	 */
	private Integer courseId;
	private Integer locationId;
	/**
	 * Read from the dayOfWeek extra. It is written into the row, drives the alarm's weekday and
	 * goes back to the caller in the returned intent.
	 */
	private Integer dayOfWeek;
	/**
	 * 1 while the reminder toggle is checked, 0 otherwise. It decides whether CBeforeW is stored
	 * and whether alarm extras are prepared.
	 */
	private Integer warnState = 0;
	/**
	 * The selected position in the courseType array, stored as CType.
	 */
	private Integer typeIndex = 0;
	
	/**
	 * The launching intent, reused as the result intent so the extras added by saveAlarm reach the
	 * caller.
	 */
	private Intent intent;
	
	/**
	 * Only the time picker's change listener sets these, so they stay null until the user moves
	 * the picker; until then save refuses with the incomplete message, even if the time already
	 * shown is the one wanted.
	 */
	private Integer hour;
	private Integer minut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursedetaildialog);
		dayOfWeek = getIntent().getExtras().getInt("dayOfWeek");
		intent = getIntent();
		initControls();
	}
	
	/**
	 * 初始化控件信息
	 */
	public void initControls(){
		saveButton= (Button)findViewById(R.id.savebutton);
		cancleButton= (Button)findViewById(R.id.canclebutton);
		courseSpinner = (Spinner)findViewById(R.id.course_concourseid);
		startTime=(TimePicker)findViewById(R.id.course_starttime);
		isWarn=(ToggleButton)findViewById(R.id.toggleButton1);
		loactionSpinner = (Spinner)findViewById(R.id.course_locationId);
		minuEdit = (EditText)findViewById(R.id.course_ctimeb);
		// Stays disabled until the reminder toggle is switched on.
		minuEdit.setEnabled(false);
		courseTypeSpinner = (Spinner)findViewById(R.id.courses_type);
		initSpinners();
		setListeners();
		startTime.setIs24HourView(true);
	}
	
	/**
	 * 初始化下拉控件信息
	 */
	public void initSpinners(){		
		Services services = new Services(this);
		/**
		 * 初始化课程信息
		 */
		Cursor cursor = services.getList("Course");
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item,
				cursor,new String[]{"CName"},new int[]{android.R.id.text1});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		courseSpinner.setAdapter(adapter);
		courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
					Cursor cursor = (Cursor)courseSpinner.getItemAtPosition(position);                                          
					courseId = cursor.getInt(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}				 
		});
		
		/**
		 * 初始化地点信息
		 */
		Cursor cursor1 = services.getList("Location");
		SimpleCursorAdapter adapter1 = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item,
				cursor1,new String[]{"LName"},new int[]{android.R.id.text1});
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loactionSpinner.setAdapter(adapter1);
		loactionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
					Cursor cursor = (Cursor)loactionSpinner.getItemAtPosition(position);                                          
					locationId = cursor.getInt(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}				 
		});
		services.close();
		
		/**
		 * 初始化课程类型
		 */
	         ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
	                    .createFromResource(this, R.array.courseType,
	                            android.R.layout.simple_spinner_item);

		          arrayAdapter
	          
	          .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	          courseTypeSpinner.setAdapter(arrayAdapter);
 
	          courseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// 选择监听

	           

	                    @Override
	                    public void onItemSelected(AdapterView<?> parent, View view, int position,
	                            long id) {
	                    	typeIndex = position ;
	                    }

	                    @Override
	                    public void onNothingSelected(AdapterView<?> parent) {

	                    }
	                });
	}
	
	/**
	 * 事件监听
	 */
	public void setListeners(){
		saveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				String beWm = minuEdit.getText().toString();
				// The checks run in order: missing reminder minutes first, then any unset course,
				// place, hour or minute.
				if (warnState==1 && beWm.equals("")) {
					Tools.displayToast(CourseAddActivity.this, "请填写提前几分钟提醒！");
				}else if(courseId == null || locationId == null || hour == null || minut  == null){
					Tools.displayToast(CourseAddActivity.this, "请设置完整！");
				}else{
					cv.put("CourseId",courseId);
					cv.put("CLocationId",locationId);
					
					// The calendar keeps today's date; only hour, minute and second are replaced.
					Calendar calendar1 = Calendar.getInstance();
					calendar1.set(Calendar.HOUR_OF_DAY,hour);
					calendar1.set(Calendar.MINUTE,minut);
					calendar1.set(Calendar.SECOND, 0);
					cv.put("CStartTime", Tools.getStringDay2(calendar1.getTime()));

					Services services =new Services(CourseAddActivity.this);
					Cursor cursor = services.getList("Setting");
					// Column 4 of the first Setting row is added as minutes to get the end time.
					// For example, a start of 08:00 with a value of 45 gives an end of 08:45.
					cursor.moveToFirst();
					Integer between = cursor.getInt(4);
					cursor.close();
					services.close();
					
					calendar1.add(Calendar.MINUTE, between);

					cv.put("CendTime",Tools.getStringDay2(calendar1.getTime()));

					cv.put("CIsW",warnState);
					cv.put("DayOfWeek",dayOfWeek);
					cv.put("CType", typeIndex);
					if(warnState == 1){
						cv.put("CBeforeW",beWm);
					}
					
					// saveConnection must run before cancelReturn, because saveAlarm adds the
					// WTime extra that cancelReturn checks.
					saveConnection(cv);
					cancelReturn();
				}
					
			}
		});
		
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelReturn();
			}
		});
		
		startTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				hour = hourOfDay;
				minut = minute;
		}
		});
		
		isWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					warnState = 1;
					minuEdit.setEnabled(true);
				}else{
					warnState=0;
					minuEdit.setEnabled(false);
					minuEdit.setText("");
				}				
			}
		});
	}
	
	private void cancelReturn(){
		// RESULT_OK tells the caller to schedule an alarm from the extras in intent, which only
		// saveAlarm puts there after a successful save.
		if(intent.hasExtra("WTime")){
			setResult(RESULT_OK,intent);
		}else{
			setResult(RESULT_CANCELED,intent);
		}
		finish();
	}
	
	/**
	 * 保存数据到数据库
	 */
	private void saveConnection(ContentValues values){
		// If the insert succeeds with a reminder on, the new row id is added to values under _ID
		// so saveAlarm can pass it to the caller.
		Services services = new Services(this);
		long re = services.add("Connection",values);
		services.close();
		
		if(re < 0){
			Tools.displayToast(this, "添加失败！");
		}else{
			Tools.displayToast(this, "添加成功！");
			if(warnState == 1){
				values.put(BaseColumns._ID,re);
				saveAlarm(values);
			}
		}
	}
	
	/**
	 * Parses the stored start time back into a date and moves it back by the reminder minutes, so
	 * 08:00 with 10 becomes 07:50. It then copies that hour and minute onto a calendar taken from
	 * the current time and set to the session's weekday.
	 */
	private void saveAlarm(ContentValues values){
		String time = values.get("CStartTime").toString();
		String beforW = values.get("CBeforeW").toString();
		
		Date date = Tools.setDay(Tools.getDayByString2(time), Calendar.MINUTE, -Integer.parseInt(beforW));
		
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// The app numbers Monday as 1 through Sunday as 7, while Calendar numbers Sunday as 1.
		// Adding one and wrapping 8 to 1 converts between them: 1 (Monday) becomes 2, which is
		// Calendar.MONDAY, and 7 (Sunday) becomes 1, which is Calendar.SUNDAY.
		int temp = dayOfWeek+1;
		if (temp==8) {
			temp = 1;
		}
		
		calendar.set(Calendar.HOUR_OF_DAY, calendar1.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar1.get(Calendar.MINUTE));
		// Setting DAY_OF_WEEK moves the date within the current week, so the result can fall
		// earlier than now.
		calendar.set(Calendar.DAY_OF_WEEK, temp);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	
		intent.putExtra("WTime",calendar);
		intent.putExtra("dayofweek",dayOfWeek);
		intent.putExtra(BaseColumns._ID, (Long)values.get(BaseColumns._ID));
	}

}
