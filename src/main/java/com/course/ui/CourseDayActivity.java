/*
 * Lists one weekday's course sessions, built by joining Connection with Course, Teacher and
 * Location, and lets the user add, edit, delete or view a session. A long press copies the row's
 * columns into courseVo, and the context menu actions then read that map. Add and edit open other
 * screens for a result. When one returns data, the weekday is read back, the list is refreshed
 * and, on RESULT_OK, an alarm is scheduled through AlarmHelper from the returned extras. Deleting
 * a session also cancels its alarm by row id.
 */
package com.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.course.service.Services;
import com.course.util.AlarmHelper;
import com.course.util.Tools;

import java.util.Calendar;
import java.util.HashMap;

public class CourseDayActivity extends Activity{
	
	private TextView titleView;
	private Button courseAdd;
	private Button courseCancle;
	private ImageButton courseCancleImage;
	private ListView courseList;
	private int dayOfWeek;
	private String dayOfWeekS;
	/**
	 * Holds the last long-pressed row as strings keyed by column name. Every menu action reads it,
	 * and it is filled before the menu opens because the long-press listener returns false.
	 */
	private HashMap<String,String> courseVo = new HashMap<String,String>();
	
	private static final int CONTEXT_MENU_EDIT = 0;
	private static final int CONTEXT_MENU_DELETE = 1;
	private static final int CONTEXT_MENU_DETAIL = 2;
	/**
	 * These codes tell the two launched screens apart in onActivityResult, although both branches
	 * run the same alarm step.
	 */
	private static final int REQUEST_CODE_Add = 1;
	private static final int REQUEST_CODE_Edit = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseday);
		courseAdd = (Button)findViewById(R.id.courseadd);
		courseAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseDayActivity.this,CourseAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("dayOfWeek", dayOfWeek);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_Add);
			}
		});
	
		courseCancle = (Button)findViewById(R.id.courseCancle);
		courseCancle.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				cancelReturn();
			}
		});
		courseCancleImage = (ImageButton)findViewById(R.id.weekenter_backbutton);
		courseCancleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelReturn();
			}
		});
		
		titleView = (TextView)findViewById(R.id.coursedaytitle);
		// Read under the key dayofweek, while the screens started from here receive it under
		// dayOfWeek.
		dayOfWeek = getIntent().getExtras().getInt("dayofweek");
		initTitle(dayOfWeek);
		
		courseList = (ListView)findViewById(R.id.courseslist);
		initCourseList();
		
		courseList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle(R.string.contextmenuetitle);
					menu.add(0, CONTEXT_MENU_EDIT, 1, R.string.contextmenueitem2);
					menu.add(0, CONTEXT_MENU_DELETE, 2, R.string.contextmenueitem1);
					menu.add(0, CONTEXT_MENU_DETAIL, 3, R.string.contextmenueitem3);
				}
			});
	
		courseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {	
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				Cursor cursor = (Cursor) courseList.getItemAtPosition(position);
				// The column indexes follow the select list in initCourseList: id, start, end,
				// course name, teacher name, place name, type, reminder flag, reminder minutes.
				courseVo.put("_id",String.valueOf(cursor.getInt(0)));
				courseVo.put("CStartTime",String.valueOf(cursor.getString(1)));
				courseVo.put("CendTime",String.valueOf(cursor.getString(2)));
				courseVo.put("CName",String.valueOf(cursor.getString(3)));
				courseVo.put("TName",String.valueOf(cursor.getString(4)));
				courseVo.put("LName",String.valueOf(cursor.getString(5)));
				courseVo.put("cType",String.valueOf(cursor.getInt(6)));
				courseVo.put("CIsW",String.valueOf(cursor.getInt(7)));
				courseVo.put("CBeforW",String.valueOf(cursor.getInt(8)));
				return false;
			}
		});
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_MENU_EDIT:
			editSelectedItem();
			break;
		case CONTEXT_MENU_DELETE:
			deleteSelectedItem();
			break;
		case CONTEXT_MENU_DETAIL:
			detailSelectedItem();
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Maps 1 to Monday through 7 to Sunday in Chinese numerals. Any other value leaves dayOfWeekS
	 * unchanged.
	 */
	public void initTitle(int day){
        switch(day){
        case 1:
        	dayOfWeekS = "一";break;	
        case 2:
        	dayOfWeekS ="二";break;
        case 3:
        	dayOfWeekS ="三";break;
        case 4:
        	dayOfWeekS ="四";break;
        case 5:
        	dayOfWeekS="五";break;
        case 6:
        	dayOfWeekS="六";break;
        case 7:
        	dayOfWeekS ="日";break;
        }
        titleView.setText("周"+dayOfWeekS+"课程列表");
	}
	
	public void initCourseList(){
		Services services =new Services(this);
		// The select uses inner-join conditions across four tables, so a session whose course,
		// teacher or place row is missing is not listed.
		Cursor cursor = services.QueryBySql("select con._id,con.CStartTime,con.CendTime,"
				+"c.CName,t.TName,l.LName,con.CType,con.CIsW,con.CBeforeW "
				+"from Teacher t,Course c,Connection con,Location l where con.CLocationId=l._id and con.CourseId=c._id and c.Tid=t._id and con.DayOfWeek=?",
				new String[]{String.valueOf(dayOfWeek)});
		
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.courselistitem,cursor,
				new String[]{BaseColumns._ID,"CName","TName",
						"CStartTime","CendTime","LName"},
				new int[]{R.id.courseid,R.id.coursename,R.id.teachername,
						R.id.coursetimed,R.id.coursetimedend,R.id.courselocation});
		// The adapter that this one replaces lets go of its cursor.
		if (courseList.getAdapter() != null)
			((SimpleCursorAdapter) courseList.getAdapter()).getCursor().close();
		courseList.setAdapter(adapter);
		services.close();
	}
	
	/**
	 * Posting to a Handler on the calling thread runs initCourseList after the current callback,
	 * including the delete toast, has returned.
	 */
	public void updateCourseList(){
		Handler h = new Handler();
		h.post(new RefreshTask());
	}
	
	class RefreshTask implements Runnable{
		@Override
		public void run() {
			initCourseList();
		}		
	}
	
	private void cancelReturn(){
		finish();
	}
	
	public void deleteSelectedItem(){
		Services services = new Services(this);
		// Only a negative count counts as failure. The alarm is cancelled by the same row id that
		// saveAlarm gets from the add screen's _id extra.
		int re = services.delete("Connection","_id=?",new String[]{courseVo.get("_id")});
		services.close();
		if(re < 0){
			Tools.displayToast(this, "删除失败！");
		}else{
			Tools.displayToast(this, "删除成功！");
			AlarmHelper.cancelAlarm(this,Long.parseLong(courseVo.get("_id")));
			updateCourseList();
		}
	}
	
	public void editSelectedItem(){
		Intent intent = new Intent(this,CourseEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("_id", courseVo.get("_id"));
		bundle.putInt("dayOfWeek", dayOfWeek);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, REQUEST_CODE_Edit);
	}
	
	public void detailSelectedItem(){
		Intent intent = new Intent(this,CourseDayDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("CStartTime", courseVo.get("CStartTime"));
		bundle.putString("CendTime", courseVo.get("CendTime"));
		bundle.putString("CName", courseVo.get("CName"));
		bundle.putString("TName",courseVo.get("TName"));
		bundle.putString("LName", courseVo.get("LName"));
		bundle.putInt("dayOfWeek", dayOfWeek);
		// The type, reminder flag and reminder minutes were stored as strings in courseVo and are
		// parsed back to ints here.
		bundle.putInt("cType", Integer.parseInt(courseVo.get("cType")));
		bundle.putInt("CIsW", Integer.parseInt(courseVo.get("CIsW")));
		bundle.putInt("CBeforW", Integer.parseInt(courseVo.get("CBeforW")));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry an intent are handled, and that intent must hold a dayOfWeek
		// extra. The add screen meets this because it returns its launching intent.
		if(data != null){
			dayOfWeek = (Integer)data.getExtras().get("dayOfWeek");
			updateCourseList();
			switch(requestCode){
			case REQUEST_CODE_Add:
				if(resultCode==RESULT_OK){
					saveAlarm(data);
				}
				break;
			case REQUEST_CODE_Edit:
					if(resultCode==RESULT_OK){
					saveAlarm(data);
				}
				break;
			}
		}
	}
	
	/**
	 * Reads the WTime calendar and the _id long that the add screen placed in the returned intent.
	 */
	private void saveAlarm(Intent data){
		Bundle bundle = data.getExtras();
		Calendar calendar = (Calendar)bundle.get("WTime");
		AlarmHelper.saveAlarm(this,calendar,bundle.getLong("_id"));
	}

}
