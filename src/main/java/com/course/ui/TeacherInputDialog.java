/*
 * Dialog that collects a teacher's name, phone, email and office. It forwards clicks on both of
 * its buttons to the MyDialogListener given to the three-argument constructor, and the owner
 * decides by view id what to do. getDates turns the fields into ContentValues keyed by Teacher
 * column names, or returns null when the name is empty. The fields are looked up in onCreate, so
 * getDates works only after the dialog has been shown.
 */
package com.course.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class TeacherInputDialog extends Dialog implements View.OnClickListener{
	Context context;
	private MyDialogListener listener;
	private Button saveButton,canclButton;
	
	private EditText teacherName,teacherPhone,teacherEmail,teacherOffice;
	
	public TeacherInputDialog(Context context) {
		super(context);
		this.context = context;
	}
	public TeacherInputDialog(Context context, int theme,MyDialogListener listener) {
		super(context,theme);
		this.context = context;
		this.listener = listener;
	}

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.teachinputdialog);
		 initViews();
	 }
	
	 public void onClick(View v){
		 listener.onClick(v);
	 }
	 
	 private void initViews(){
		 saveButton = (Button)findViewById(R.id.teacher_addbutton);
		 canclButton = (Button)findViewById(R.id.teacher_cancelbutton);
		 
		 teacherName = (EditText)findViewById(R.id.teacher_teachername);
		 teacherPhone = (EditText)findViewById(R.id.teacher_phone);
		 teacherEmail = (EditText)findViewById(R.id.teacher_email);
		 teacherOffice = (EditText)findViewById(R.id.teacher_location);
		 
		 saveButton.setOnClickListener(this);
		 canclButton.setOnClickListener(this);
	 }
	 
	 /**
	  * Callback for both dialog buttons. The implementer receives the clicked view and must switch
	  * on its id.
	  */
	 public interface MyDialogListener {
	        public void onClick(View v);
	 }
	
	 public ContentValues getDates(){
		 ContentValues cv = new ContentValues();
		 String name = teacherName.getText().toString();
		 String phone = teacherPhone.getText().toString();
		 String email = teacherEmail.getText().toString();
		 String office = teacherOffice.getText().toString();
		 
		 // Only the name is required, so an empty phone, email or office is stored as an empty
		 // string. Returning null signals the missing name to the caller.
		 if(name.equals(""))
			 cv = null;
		 else{
			 cv.put("TName", name);
			 cv.put("TPhone", phone);
			 cv.put("TEmail", email);
			 cv.put("TOffice", office);
		 }
		return cv;
	 }
}
