/*
 * Renames one Location row. The row id and current name arrive as intent extras, and the save
 * button writes the edited name to LName for that _id. Both save and cancel end the screen with
 * RESULT_OK.
 */
package com.course.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.course.domain.Location;
import com.course.service.Services;
import com.course.util.Tools;

public class PlaceEditActivity extends Activity {
	private EditText locationName;
	private Button editButton,cancel;
	private String locationId;
	private Location location;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editplacelayout);
		cancel = (Button)findViewById(R.id.place_cancelbutton);
		locationName = (EditText)findViewById(R.id.termsetEdit);
		editButton =  (Button)findViewById(R.id.place_savebutton);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 back();
			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String name = locationName.getText().toString();
				// An empty name shows a toast, keeps the screen open and writes nothing.
				if(!name.equals("")){
					ContentValues cv = new ContentValues();
					cv.put("LName", name);
					Services services = new Services(PlaceEditActivity.this);
					// The result is the number of updated rows; 0 means no Location row had this
					// id.
					int re = services.update("Location", cv, "_id=?",
							new String[] { locationId });
					services.close();
					if(re<=0)Tools.displayToast(PlaceEditActivity.this, "修改失败！");
					else Tools.displayToast(PlaceEditActivity.this, "修改成功！");
					back();
				}else Tools.displayToast(PlaceEditActivity.this, "请填写完整！");
			}
		});
		
		Bundle bundle = this.getIntent().getExtras();
		// The caller supplies id as an int extra and name as a string extra; id becomes the string
		// that the update's where argument needs.
		locationId = String.valueOf(bundle.getInt("id"));
		locationName.setText(bundle.getString("name"));
	}
	
	public void back(){
		// RESULT_OK is returned on cancel too, so the caller cannot tell a save from a cancel by
		// the result code.
		setResult(RESULT_OK);
		finish();
	}
}
