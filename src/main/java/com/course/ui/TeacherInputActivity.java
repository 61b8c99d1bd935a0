/*
 * Lists every row returned for the Teacher table and lets the user add, edit, delete or view
 * teachers. New teachers come from a TeacherInputDialog whose buttons call back into saveTeacher
 * or closeDialog. Edit, delete and detail come from a long-press context menu. A long press first
 * stores the pressed row in the teacher field, and the menu handlers read that field later, so the
 * long-click listener must run before any menu item is chosen. Each successful change ends in
 * updateTeacherList, which rebuilds the adapter from a fresh query.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.course.domain.Teacher;
import com.course.service.Services;
import com.course.util.Tools;

public class TeacherInputActivity extends Activity {
	private Button teacheradd;
	/**
	 * Created anew on each press of the add button; saveTeacher and closeDialog act on the latest
	 * instance.
	 */
	private TeacherInputDialog dialog;
	private ListView teacherList;
	/**
	 * Row picked by the most recent long press. It is null until the first one, and all three
	 * context-menu actions read it.
	 */
	private Teacher teacher;
	
	private static final int CONTEXT_MENU_EDIT = 0;
	private static final int CONTEXT_MENU_DELETE = 1;
	private static final int CONTEXT_MENU_DETAIL = 2;
	private int itemLongClickSelected;
	
	private Button cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherinput);
		
		teacheradd = (Button)findViewById(R.id.teacheraddbutton);
		teacherList = (ListView)findViewById(R.id.teacher_list);
		cancel = (Button)findViewById(R.id.teacher_cancel);
		
		initTeacherList();
		
		teacheradd.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The dialog forwards both of its button clicks to this one callback, so the
				// listener tells them apart by view id.
				dialog = new TeacherInputDialog(TeacherInputActivity.this,R.style.MyDialog, new TeacherInputDialog.MyDialogListener(){
					public void onClick(View v){
						switch (v.getId()) {
						case R.id.teacher_cancelbutton:
						
							closeDialog();
							break;
							
						case R.id.teacher_addbutton:
							
							saveTeacher(dialog.getDates());
							break;
						}
					}
				});
				dialog.setContentView(R.layout.teachinputdialog);
				dialog.show();
			}
		});
		
		//listview长按菜单
		teacherList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(R.string.contextmenuetitle);
				menu.add(0, CONTEXT_MENU_EDIT, 1, R.string.contextmenueitem2);
				menu.add(0, CONTEXT_MENU_DELETE, 2, R.string.contextmenueitem1);
				menu.add(0, CONTEXT_MENU_DETAIL, 3, R.string.contextmenueitem3);
			}
		});
		
		teacherList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemLongClickSelected = position;
				// Columns are read by position 0 to 5, so the query's column order must match the
				// order of the Teacher constructor's arguments.
				Cursor cursor = (Cursor)teacherList.getItemAtPosition(position);
				teacher = new Teacher(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3)
						,cursor.getString(4),cursor.getString(5));
				// Returning false leaves the long press unconsumed, so the list goes on to build
				// the context menu registered above.
				return false;
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();				
			}
		});
		
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()){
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
	
	
	private void closeDialog(){
		dialog.dismiss();
	}
	private void saveTeacher(ContentValues cv){
		// getDates returns null when the name is empty; the dialog then stays open so the user can
		// complete it.
		if(cv == null)
			Tools.displayToast(this, "请填写完整！");
		else{
			Services services = new Services(this);
			long re = services.add("Teacher", cv);
			services.close();
			// A negative result from add counts as a failed insert. In both the success and
			// failure cases the dialog is closed below.
			if(re<0)
				Tools.displayToast(this, "添加失败！");
			else{
				Tools.displayToast(this, "添加成功！");
				updateTeacherList();
			}
			dialog.dismiss();
		}
	}
	
	//初始化teacherList
	public void initTeacherList(){
		Services services = new Services(this);
		Cursor cursor = services.getList("Teacher");
		
		// SimpleCursorAdapter needs an "_id" column in the cursor; in each row, _id fills placeid
		// and TName fills placedetail.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.placelistitem,cursor,
				new String[]{"_id","TName"},  
				new int[]{R.id.placeid, R.id.placedetail});

		
	    // The adapter that this one replaces lets go of its cursor.
	    if (teacherList.getAdapter() != null)
	    	((SimpleCursorAdapter) teacherList.getAdapter()).getCursor().close();
	    teacherList.setAdapter(adapter);
	    services.close();
	}
	
	public void updateTeacherList(){
		// A Handler built with no arguments binds to the calling thread's looper. The reload
		// therefore runs after the current callback finishes, for example after saveTeacher has
		// dismissed the dialog.
		Handler h = new Handler();
		h.post(new RefreshTask());
	}
	
	//删除
	public void deleteSelectedItem(){
		Services services = new Services(this);
		// Deletes by the stored teacher's id, which is bound to the _id placeholder.
		int re = services.delete("Teacher", "_id=?",
				new String[]{String.valueOf(teacher.gettId())});
		services.close();
		if(re<0)
			Tools.displayToast(this, "删除失败！");
		else{
			Tools.displayToast(this, "删除成功！");
			updateTeacherList();
		}
	}
	
	//修改
	public void editSelectedItem(){
		Intent intent = new Intent(TeacherInputActivity.this,TeacherEditActivity.class);
		Bundle bundle = new Bundle();
		// tId is passed with the other fields so the edit screen can target the same row; the
		// detail screen below gets no id.
		bundle.putInt("tId", teacher.gettId());
		bundle.putString("tPhone", teacher.gettPhone());
		bundle.putString("tName", teacher.gettName());
		bundle.putString("tEmail", teacher.gettEmail());
		bundle.putString("tOffice", teacher.gettOffice());
		intent.putExtras(bundle);                    
		// Request code 0 is the only one started here, and onActivityResult checks only the result
		// code.
		startActivityForResult(intent,0);
	}
	
	//查看
	public void detailSelectedItem(){
		Intent intent = new Intent(TeacherInputActivity.this,TeacherDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tPhone", teacher.gettPhone());
		bundle.putString("tName", teacher.gettName());
		bundle.putString("tEmail", teacher.gettEmail());
		bundle.putString("tOffice", teacher.gettOffice());
		intent.putExtras(bundle);                    
		startActivity(intent);
	}
	
	//重新加载列表
	class RefreshTask implements Runnable{
		public void run(){
			initTeacherList();
		}
	}
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads the list; a cancelled edit leaves it as it is.
		switch(resultCode){
		case RESULT_OK:
			updateTeacherList();
			break;
		}
	}
}
