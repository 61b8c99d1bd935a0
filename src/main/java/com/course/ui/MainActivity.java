/*
 * Shows one day of a course timetable: a header line with the shown date, weekday, week number and
 * clock, plus the course now running, above a list of that day's courses read from the database.
 * The shown day lives in today, and the day buttons move it only within the term range that
 * getWeekCount reads from the Setting table. Each change goes through updateCourseList, which
 * rebuilds the list and both header lines. Two background threads only send messages to mHandler,
 * so every view update runs on the main thread, and onDestroy interrupts both threads.
 */
package com.course.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.course.service.Services;
import com.course.util.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity {

	private TextView dates;
	private ListView courseList;
	private Button   settingButton ;
	private Button	 toolButton;
	private Button   calendarButton ;
	private ImageButton   leftGo ;
	private ImageButton   rightGo ;
	private Button   todayButton;
	private Date	 today;			//当前显示的日期
	private Date	 startDate;		//学期时间范围
	private Date	 endDate;
	/**
	 * Recomputed only in initCourseList, so the per-second header refresh keeps showing the week
	 * found at the last rebuild.
	 */
	private int 	 count;			//本周是第几周；
	/**
	 * Red first header line; setTime and setCourse each join it with courseText, so either one
	 * redraws the whole header.
	 */
	private String timeText = "";   //绘画文本1
	private String courseText = ""; //绘画文本2
	private TimeThread timeThread;
	private CourseThread courseThread;
	
//----------------------------------------------------------------------------	
//用于更新视图
	private Handler mHandler = new Handler() {
		// The handler is built as the activity is created, so these cases run on the main thread:
		// what 1 comes from TimeThread and what 2 from CourseThread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setTime();
				break;
			case 2:
				setCourse();
				break;
			}
		}
	};
//----------------------------------------------------------------------------
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
//----------------------------------------------------------------------------		
//绑定控件
		dates = (TextView)findViewById(R.id.datestext);
		courseList = (ListView)findViewById(R.id.courseslist);
		settingButton = (Button)findViewById(R.id.setting);
		toolButton = (Button)findViewById(R.id.mainweeksetting);
		calendarButton = (Button) findViewById(R.id.placeinb);
		leftGo = (ImageButton)findViewById(R.id.leftgobutton);
		rightGo = (ImageButton)findViewById(R.id.rightgobutton);
		todayButton = (Button)findViewById(R.id.todaybutton);
//----------------------------------------------------------------------------
//返回今天
		todayButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumps back to the current day without a term-range check or vibration.
				today = Tools.getToDay();
				updateCourseList();
			}
		});
//----------------------------------------------------------------------------
//前一天按钮
		leftGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The day before today is kept only if it is not earlier than startDate; a null
				// startDate means no Setting row has been read.
				Date tempDate = Tools.setDay(today, Calendar.DATE, -1);
				Calendar tempC = Calendar.getInstance();
				Calendar starC = Calendar.getInstance();
				tempC.setTime(tempDate);
				
				if(startDate != null)
				{
					starC.setTime(startDate);
					if(tempC.after(starC)||tempC.equals(starC))
					{
						today = tempDate;
						updateCourseList();
						vibrate();
					}
					else
						Tools.displayToast(MainActivity.this, "超出学期范围！");
				}
				else
					Tools.displayToast(MainActivity.this, "数据为空请先设置！");
				
			}
		});
//----------------------------------------------------------------------------
//后一天按钮
		rightGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Date tempDate = Tools.setDay(today, Calendar.DATE, 1);
				Calendar tempC = Calendar.getInstance();
				Calendar endC = Calendar.getInstance();
				tempC.setTime(tempDate);
				
				if(endDate != null)
				{
					// endC holds the day after endDate, as today carries the time of day. A step
					// forward is allowed up to and including the last term day.
					endC.setTime(Tools.setDay(endDate, Calendar.DATE, 1));
					if(tempC.before(endC))
					{
						today = tempDate;
						updateCourseList();
						vibrate();
					}
					else
						Tools.displayToast(MainActivity.this, "超出学期范围！");
				}
				else
					Tools.displayToast(MainActivity.this, "数据为空请先设置！");
			}
		});
//----------------------------------------------------------------------------
//系统设置按钮
		settingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SetListActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
			}
		});
//----------------------------------------------------------------------------
//小工具按钮
		toolButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,ToolActivity.class);
				// Unlike the settings and calendar buttons, this one leaves the activity open
				// underneath, so going back returns here.
				startActivity(intent);
			}
		});
//----------------------------------------------------------------------------
//日历按钮
		calendarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CalendarViewActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
			}
		});
//----------------------------------------------------------------------------		
//各种初始化
		initDates();
		initCourseList();
		// The first thread refreshes the date line every second. The second re-checks the current
		// course every five minutes. onDestroy ends both.
		timeThread = new TimeThread();
		timeThread.start();//开启时间线程，每隔1000ms更新一次
		courseThread = new CourseThread();
		courseThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes each thread from sleep; its InterruptedException branch returns,
		// which ends the thread.
		timeThread.interrupt();
		courseThread.interrupt();
	}
//----------------------------------------------------------------------------	
//震动函数
	public void vibrate() {
		Vibrator v = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		// A short 50 ms buzz as feedback for a day step.
		v.vibrate(50L);
	}
//----------------------------------------------------------------------------	
//初始化日期 today
	public void initDates() {
		// Without extras the shown day is simply the current day; with extras the chosen day comes
		// as a string under the key today.
		Bundle bundle = this.getIntent().getExtras(); 
		if(bundle != null)
		{
			Date tempDate = Tools.getDayByString(bundle.getString("today"));
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			Calendar c3 = Calendar.getInstance();		
			
			// Called for its side effect of loading startDate and endDate; it also sets today to
			// the current day while today is still null.
			getWeekCount();		//设置开始、结束日期
			if(startDate == null || endDate == null)
			{
				today = Tools.getToDay();
			}
			else
			{
				c1.setTime(startDate);
				c2.setTime(endDate);
				c3.setTime(tempDate);
				// Inclusive range check: a day equal to startDate or endDate is accepted, and one
				// outside falls back to the current day with a toast.
				if((c3.equals(c1)||c3.after(c1))&&(c3.before(c2)||c3.equals(c2)))
				{
					today = tempDate;
				}
				else
				{
					Tools.displayToast(MainActivity.this, "选择日期不在学期范围内！");
					today = Tools.getToDay();
				}
			}
			
		}else
			today = Tools.getToDay();
	}
//----------------------------------------------------------------------------
//获得课程类型 ：双周和单周课程
	public int getCourseType(){
		int count = getWeekCount();
		// Even weeks give 1 and odd weeks give 2, and the queries then drop rows whose CType
		// equals this value. Week 3, for example, yields 2, so CType 2 rows are hidden.
		return ((count%2==0)?1:2);
	}
//----------------------------------------------------------------------------	
//返回本周是第几周;顺便算出开始和结束日期
	public int getWeekCount(){
		// Stays 0 when Setting has no row. The result is then week 1, and startDate and endDate
		// keep their old values.
		int between = 0;
		Services services = new Services(this);
		Cursor cursor = services.getList("Setting");
		if(cursor.moveToFirst())
		{
			// Column 1 holds the term start date as a string and column 2 the number of term
			// weeks.
			String datestart = cursor.getString(1);
			Integer weekcounts = cursor.getInt(2);
			
			startDate = Tools.getDayByString(datestart);
			Calendar calendar1 = Calendar.getInstance(Locale.CHINESE);
			Calendar calendar2 = Calendar.getInstance(Locale.CHINESE);
			if(today == null)
			    today = Tools.getToDay();
			calendar2.setTime(today);
			calendar1.setTime(startDate);
			// Days from term start to today. For example, 9 days gives 9/7+1 = week 2, and days 0
			// to 6 are week 1.
			between = Tools.getDaysBetween(calendar1, calendar2);
			// Last term day: with 18 weeks this is start plus 125 days, the final day of week 18.
			endDate = Tools.setDay(startDate, Calendar.DATE, weekcounts * 7 -1);
		}
		cursor.close();
		services.close();
		return between/7+1;
	}
//----------------------------------------------------------------------------
//初始化课程列表
	public void initCourseList() {

			Services services = new Services(this);
			// Lists every course slot on the weekday of today, except the rows whose CType equals
			// getCourseType(), sorted by start time.
			Cursor cursor = services.QueryBySql(
					"select con._id,con.CStartTime,con.CendTime,c.CName,t.TName,l.LName from Teacher t,Course c,Connection con,Location l where con.CLocationId=l._id and con.CourseId=c._id and c.Tid=t._id and con.DayOfWeek=? and con.CType!=? order by con.CStartTime ", 
					new String[] { String.valueOf(Tools.getDayOfWeek(today)), String.valueOf(getCourseType()) });
			// SimpleCursorAdapter needs the _id column in the query; each listed column fills the
			// view id at the same position.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
					R.layout.courselistitem, cursor, new String[] { "_id",
							"CName", "TName", "CStartTime", "CendTime","LName" }, new int[] {
							R.id.courseid, R.id.coursename, R.id.teachername,
							R.id.coursetimed, R.id.coursetimedend ,R.id.courselocation});
			
			// The adapter that this one replaces lets go of its cursor.
			if (courseList.getAdapter() != null)
				((SimpleCursorAdapter) courseList.getAdapter()).getCursor().close();
			courseList.setAdapter(adapter);
			services.close();
			// Runs after the list is built, so both header lines show the week number and current
			// course for the newly shown day.
			count = getWeekCount();  //更新周数
			setTime();				//及时更新第几周和时间
			setCourse();         //更新当前课程
	}
//----------------------------------------------------------------------------	
//切换日期时更新所有，包括课程列表
	public void updateCourseList() {
		// The handler belongs to the calling thread, which is the main thread for button clicks,
		// so the rebuild runs after the current click handler returns.
		Handler h = new Handler();
		 //通过Handler投递刷新任务
		h.post(new RefreshTask());
	}
	
	// 设置日期：所有事件都没反应时，自动归位这日期;备用
	public void resetToDay() {
            today = Tools.getToDay();
	}
//----------------------------------------------------------------------------
//设置时间（包括周数），显示在控件dates中
	public void setTime() {
		//设置当前时间    
		timeText = "<font color='#fa2402'>"+Tools.getStringDay1(today)+ "  星期"+Tools.getDayOfWeekString(Tools.getDayOfWeek(today))+" 第" + count + "周 " + Tools.getStringDay2(Tools.getToDay())+"</font><br/>"; 
		String htmlcontent = timeText+courseText;
		dates.setText(Html.fromHtml(htmlcontent)); 
	}
//----------------------------------------------------------------------------	
//设置当前课程
	public void setCourse() {
		// The running course is looked up only when the shown day is the current date, compared as
		// formatted strings; on other days the green line is empty.
		if(!Tools.getStringDay1(today).equals(Tools.getStringDay1(Tools.getToDay())))  //不是今天则置空当前课程提示
		{
			courseText="";
		}else
		{
		Services services = new Services(this);
		// SQLite strftime reduces the current clock and each slot's times to H:M:S, so a slot
		// matches when now lies between its start and end, both ends included.
		Cursor cursor = services.QueryBySql("select con._id,con.CStartTime,con.CendTime,c.CName,t.TName,l.LName from Teacher t,Course c,Connection con,Location l where con.CLocationId=l._id and con.CourseId=c._id and c.Tid=t._id and con.DayOfWeek=? and con.CType!=? and strftime('%H:%M:%S',?) between strftime('%H:%M:%S',con.CStartTime) and strftime('%H:%M:%S',con.CendTime)",
				new String[] { String.valueOf(Tools.getDayOfWeek(today)), 
							    String.valueOf(getCourseType()),Tools.getStringDay2(Tools.getToDay())});
		Log.i(MainActivity.class.getSimpleName(), Tools.getStringDay2(Tools.getToDay()));
		if(cursor.moveToFirst()) 
		{
			// Only the first matching row is shown; columns 3, 5 and 4 are the course name,
			// location and teacher.
			courseText = "<font color='#116c05'>现在课程："+cursor.getString(3)+" "+cursor.getString(5)+"  "+cursor.getString(4)+"</font><br/>";
		}else
			courseText="";
		cursor.close();
		services.close();
		}
		
		String htmlcontent = timeText+courseText;
		dates.setText(Html.fromHtml(htmlcontent)); 
			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			
		// Item id 1 is what onOptionsItemSelected matches to end the process.
		menu.add(0, 1, 1, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case 2:
			cancelAlarm();
			break;

		}
		return true;
	}

	/**
	 * 取消所有定时提醒
	 */
	public void cancelAlarm() {
		// AlarmManager.cancel removes any alarm whose PendingIntent matches this one, so the
		// action and request code 0 have to equal those used when the alarms were set.
		Intent intent = new Intent("android.alarm.demo.action");
		PendingIntent pendingintent = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmManager.cancel(pendingintent);
	}
	
//----------------------------------------------------------------------------
	class RefreshTask implements Runnable {  
        //刷新任务类  
            public void run() {  
                //run方法，调用初始化列表函数   
            	initCourseList(); 
            }  
	}
//----------------------------------------------------------------------------
//时间线程的内部类，用于更新视图1
	public class TimeThread extends Thread {
		@Override
		public void run() {
			// The loop ends when onDestroy interrupts the thread.
			do {
				try {
					// Sleeps first, so the first header refresh comes one second after start; the
					// message carries only its what code.
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}

			} while (true);
		}
	}
	
//----------------------------------------------------------------------------
//时间线程的内部类，用于更新视图2
	public class CourseThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					// Five minutes between checks for the current course; a course that starts in
					// between appears at the next check or on the next date change.
					Thread.sleep(5*60*1000);
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}

			} while (true);
		}
	}
	
}
