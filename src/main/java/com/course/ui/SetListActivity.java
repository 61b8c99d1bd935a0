package com.course.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * Lists the setting screens; touching an entry opens the screen at the same position of screens.
 */
public class SetListActivity extends ListActivity {
	private ImageButton backButton;
	private static final Class<?>[] screens = { TermSettingActivity.class, TeacherInputActivity.class,
			CouPlaceInputActivity.class, AllCourseListActivity.class, WeekEnterActivity.class };
	private static final int[] titles = { R.string.termsetting_title, R.string.teacheenter_title,
			R.string.placein_title, R.string.courselist_title, R.string.courseday_title };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setlistlayout);
		
		String[] items = new String[titles.length];
		for (int i = 0; i < titles.length; i++)
			items[i] = getString(titles[i]);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.setlistitem, items));
		
		backButton = (ImageButton)findViewById(R.id.setlistbackbutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// MainActivity finished itself when it opened this screen, so a new one is started.
				startActivity(new Intent(SetListActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent(this, screens[position]));
	}
}
