/*
 * Manages the places stored in the Location table: it shows them in a list, adds new ones through
 * a dialog, and edits or deletes a place picked by long press. A long press stores the row's
 * position and builds a Location from the row's cursor before the context menu opens, and the edit
 * and delete actions then act on that stored Location. A successful add or delete, or an edit
 * screen that returns RESULT_OK, rebuilds the list by posting a refresh to the main thread.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.course.domain.Location;
import com.course.service.Services;
import com.course.util.Tools;

public class CouPlaceInputActivity extends Activity{

	private Button placeAdd;
	private Button cancel;
	private ListView placeList;
	/**
	 * A new dialog is created on each add click, and save and closeDialog read this field, so they
	 * act on the dialog opened last.
	 */
	private MyDialog dialog;
	/**
	 * Only the long-press listener sets this, and the edit and delete menu actions read it, so it
	 * holds the row long-pressed last and is null until then.
	 */
	private Location location;
	private static final int CONTEXT_MENU_EDIT = 0;
	private static final int CONTEXT_MENU_DELETE = 1;
	private int itemLongClickSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couplaceinputlayout);
		placeAdd = (Button) findViewById(R.id.placeaddbutton);
		cancel = (Button) findViewById(R.id.place_cancel);
		placeList = (ListView) findViewById(R.id.coursesplacelist);
		initPlaceList();

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		placeAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new MyDialog(CouPlaceInputActivity.this,
						R.style.MyDialog, new MyDialog.MyDialogListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.place_savebutton:
									save(dialog.getName());
									break;
								case R.id.place_cancelbutton:
									closeDialog();
									break;
								default:
									break;
								}
							}
						});
				dialog.setContentView(R.layout.placeinputdialog);
				dialog.show();
			}
		});

		placeList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle(R.string.contextmenuetitle);
						menu.add(0, CONTEXT_MENU_EDIT, 1,
								R.string.contextmenueitem2);
						menu.add(0, CONTEXT_MENU_DELETE, 2,
								R.string.contextmenueitem1);
					}
				});

		// Returning false lets the long press go on to open the context menu registered above,
		// after location has been filled in.
		placeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						itemLongClickSelected = position;
						Cursor cursor = (Cursor) placeList
								.getItemAtPosition(position);
						// Column 0 is read as the id and column 1 as the name, the same order as
						// the _ID and LName columns bound by the list adapter.
						location = new Location(
								Integer.valueOf(cursor.getInt(0)),
								cursor.getString(1));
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
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 关闭对话框
	 */
	private void closeDialog() {
		dialog.dismiss();
	}

	/**
	 * An empty name shows a toast and keeps the dialog open. A non-empty name is inserted, and the
	 * dialog closes whether or not the insert works. A negative id returned by add counts as
	 * failure.
	 */
	private void save(String locationName) {
		if (!locationName.equals("")) {
			ContentValues cv = new ContentValues();
			cv.put("LName", locationName);
			Services services = new Services(this);
			long re = services.add("Location", cv);
			services.close();
			if (re < 0) {
				Tools.displayToast(this, "添加失败！");
			} else {
				Tools.displayToast(this, "添加成功！");
				updatePlaceList();
			}
			dialog.dismiss();
		} else {
			Tools.displayToast(this, "请填写完整！");
		}
	}

	/**
	 * onCreate calls this, and RefreshTask calls it again after each change. Each call queries the
	 * whole Location table again into a new cursor and adapter.
	 */
	public void initPlaceList() {
		Services services = new Services(this);
		Cursor cursor = services.getList("Location");

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.placelistitem, cursor, new String[] { BaseColumns._ID,
						"LName" }, new int[] { R.id.placeid, R.id.placedetail });
		// The adapter that this one replaces lets go of its cursor.
		if (placeList.getAdapter() != null)
			((SimpleCursorAdapter) placeList.getAdapter()).getCursor().close();
		placeList.setAdapter(adapter);
		services.close();
	}

	/**
	 * The Handler is bound to the calling thread's looper, so initPlaceList runs after the current
	 * callback returns, including the toast and the dialog dismissal.
	 */
	public void updatePlaceList() {
		Handler h = new Handler();
		h.post(new RefreshTask());
	}

	class RefreshTask implements Runnable {
		@Override
		public void run() {
			initPlaceList();
		}
	}
	
	public void deleteSelectedItem(){
		Services services = new Services(this);
		// Deletes by the id of the last long-pressed place. Only a negative count is treated as
		// failure, so a count of zero still reports success and refreshes.
		int re = services.delete("Location","_id=?",new String[]{String.valueOf(location.getlId())});
		services.close();
		if(re < 0){
			Tools.displayToast(this, "删除失败！");
		}else{
			Tools.displayToast(this, "删除成功！");
			updatePlaceList();
		}
		
	}
	
	public void editSelectedItem(){
		Intent intent = new Intent(this,PlaceEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", location.getlId());
		bundle.putString("name", location.getlName());
		intent.putExtras(bundle);
		// The request code here is 0, but onActivityResult ignores request codes and refreshes on
		// any RESULT_OK.
		this.startActivityForResult(intent, 0);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result other than RESULT_OK, cancel included, leaves the list as it is.
		switch(resultCode){
		case RESULT_OK:
			updatePlaceList();
			break;
		}
	}

}
