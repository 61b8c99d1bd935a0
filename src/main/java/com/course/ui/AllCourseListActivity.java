/*
 * Lists every course with its teacher and lets the user add, edit, delete and view courses. Adding
 * opens an AllCourseDialog whose save button inserts into the Course table. A long press stores
 * the pressed row in courseVo, and the context menu that follows edits, deletes or shows that row.
 * After any change the list is rebuilt by posting a RefreshTask, and a RESULT_OK from the edit
 * screen triggers the same refresh.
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

import com.course.service.Services;
import com.course.util.Tools;

import java.util.HashMap;

public class AllCourseListActivity extends Activity {
	private ListView allCourseList;
	// 增加按钮
	private Button add;
	// 取消按钮
	private Button cancle;
	private AllCourseDialog dialog;
	// 被长按的列表项的位置
	private int itemLongClickSelected;
	// 一个课程安排
	private HashMap<String, String> courseVo = new HashMap<String, String>();
	// 右键菜单项
	private static final int CONTEXT_MENU_EDIT = 0;
	private static final int CONTEXT_MENU_DELETE = 1;
	private static final int CONTEXT_MENU_DETAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcourselistlayout);
		add = (Button) findViewById(R.id.coursealladdbutton);
		cancle = (Button) findViewById(R.id.courseallcancel);
		allCourseList = (ListView) findViewById(R.id.course_alllist);
		initAllCourseList();

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new AllCourseDialog(AllCourseListActivity.this,
						R.style.MyDialog, new AllCourseDialog.MyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.place_savebutton:
									// getDates returns null for incomplete input, which saveCourse
									// reports while leaving the dialog open.
									saveCourse(dialog.getDates());
									break;
								case R.id.place_cancelbutton:
									closeDialog();
									break;
								}
							}
						});
				// AllCourseDialog.onCreate sets its own layout when the dialog is first shown,
				// replacing this one.
				dialog.setContentView(R.layout.placeinputdialog);
				dialog.show();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllCourseListActivity.this.finish();
			}
		});

		allCourseList
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle(R.string.contextmenuetitle);
						menu.add(0, CONTEXT_MENU_EDIT, 1,
								R.string.contextmenueitem2);
						menu.add(0, CONTEXT_MENU_DELETE, 2,
								R.string.contextmenueitem1);
						menu.add(0, CONTEXT_MENU_DETAIL, 3,
								R.string.contextmenueitem3);
					}
				});

		allCourseList
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						itemLongClickSelected = position;
						// The adapter item is the list cursor at this row, in the column order of
						// initAllCourseList's query: _id, CName, Tid, TName, CContent.
						Cursor cursor = (Cursor) allCourseList
								.getItemAtPosition(position);
						courseVo.put("_id", String.valueOf(cursor.getInt(0)));
						courseVo.put("CName", cursor.getString(1));
						courseVo.put("Tid", String.valueOf(cursor.getInt(2)));
						courseVo.put("TName", cursor.getString(3));
						courseVo.put("CContent", cursor.getString(4));
						// Returning false leaves the press unconsumed, so the list still opens the
						// context menu built above.
						return false;
					}
				});
	}

	// 右键菜单监听
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each action reads courseVo, filled by the long press that opened this menu.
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
	 * 初始化课程列表
	 */
	public void initAllCourseList() {
		Services services = new Services(this);
		// The join keeps only courses whose Tid matches a Teacher row; a course with no such
		// teacher is not listed.
		Cursor cursor = services
				.QueryBySql(
						"select c._id,c.CName,c.Tid,t.TName,c.CContent from Teacher t,Course c where t._id=c.Tid",
						null);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.allcourselistitem, cursor, new String[] { "_id",
						"CName", "TName" }, new int[] { R.id.courseid,
						R.id.coursename, R.id.teachername });
		// The adapter that this one replaces lets go of its cursor.
		if (allCourseList.getAdapter() != null)
			((SimpleCursorAdapter) allCourseList.getAdapter()).getCursor().close();
		allCourseList.setAdapter(adapter);
		services.close();
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	private void saveCourse(ContentValues values) {
		// Null comes from getDates when the name or teacher is missing; the dialog stays open so
		// the user can finish the form.
		if (values == null) {
			Tools.displayToast(this, "请填写完整！");
		} else {
			Services services = new Services(this);
			long re = services.add("Course", values);
			services.close();
			// A negative id is insert's failure result; the list is only refreshed after a row was
			// added.
			if (re < 0) {
				Tools.displayToast(this, "添加失败！");
			} else {
				Tools.displayToast(this, "添加成功！");
				updateCourseList();
			}
			dialog.dismiss();
		}
	}

	/**
	 * 通过Handler更新Course列表
	 */
	public void updateCourseList() {
		// The Handler binds to this thread's looper, so the refresh runs after the current click
		// or menu handling returns.
		Handler h = new Handler();
		h.post(new RefreshTask());
	}

	class RefreshTask implements Runnable {
		@Override
		public void run() {
			initAllCourseList();
		}
	}

	/**
	 * 删除所选
	 */
	public void deleteSelectedItem() {
		Services services = new Services(this);
		// Deletes by the id of the last long-pressed row; delete returns the number of rows
		// removed.
		int re = services.delete("Course", "_id=?",
				new String[] { courseVo.get("_id") });
		services.close();
		if (re < 0) {
			Tools.displayToast(this, "删除失败！");
		} else {
			Tools.displayToast(this, "删除成功！");
			updateCourseList();
		}
	}

	public void editSelectedItem() {
		Intent intent = new Intent(this, AllCourseEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("cId", courseVo.get("_id"));
		bundle.putString("CName", courseVo.get("CName"));
		bundle.putString("Tid", courseVo.get("Tid"));
		bundle.putString("TName", courseVo.get("TName"));
		bundle.putString("CContent", courseVo.get("CContent"));
		intent.putExtras(bundle);
		// AllCourseEditActivity finishes with RESULT_OK on both save and cancel, so
		// onActivityResult refreshes the list either way.
		startActivityForResult(intent, CONTEXT_MENU_EDIT);
	}

	public void detailSelectedItem() {
		Intent intent = new Intent(this, AllCourseDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("CName", courseVo.get("CName"));
		bundle.putString("TName", courseVo.get("TName"));
		bundle.putString("CContent", courseVo.get("CContent"));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; any RESULT_OK refreshes the list whatever the request
		// code.
		switch (resultCode) {
		case Activity.RESULT_OK:
			updateCourseList();
			break;
		}
	}
}
