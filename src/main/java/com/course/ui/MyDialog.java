/*
 * Dialog with a name input field and save and cancel buttons. Both buttons hand their clicks to
 * the MyDialogListener given in the three-argument constructor, which tells them apart by view,
 * and getName then reads the entered text.
 */
package com.course.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MyDialog extends Dialog implements android.view.View.OnClickListener{
	private Button saveButton,canclButton;
	private int layId;
	private EditText placeN;
	Context context;
	private MyDialogListener listener; //只传入Listener类型的值

	  
	
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyDialog(Context context, int theme, MyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeinputdialog);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Forwards the clicked view unchanged; the dialog does not dismiss itself on either
		// button.
		listener.onClick(v);
		
	}
	
	private void initViews(){
		saveButton = (Button)findViewById(R.id.place_savebutton);
		canclButton = (Button)findViewById(R.id.place_cancelbutton);
		placeN = (EditText)findViewById(R.id.termsetEdit);
		saveButton.setOnClickListener(this);
		canclButton.setOnClickListener(this);
	}
	
	public interface MyDialogListener{
		public void onClick(View v);
	}

	/**
	 * Works only after onCreate has bound placeN.
	 */
	public String getName() {
		return placeN.getText().toString();
	}
}
