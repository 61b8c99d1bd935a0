package com.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.course.service.Services;
import com.course.util.Tools;

public class SplashActivity extends Activity {
	
	public Services setSer;
	private Handler handler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		setSer=new Services(getApplicationContext());
		
		handler = new Handler();
		// The settings check and navigation run on the main thread two seconds after creation, so
		// the splash layout stays visible meanwhile. Leaving the splash first cancels them.
		handler.postDelayed(new SplashTask(), 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
	
	

	class SplashTask implements Runnable {
		// Without saved settings the user is sent to the settings list first
		public void run() {
			long re=setSer.isSetting();
			setSer.close();
			
			if(re==0)
			{
				Tools.displayToast(SplashActivity.this, "请先进行设置！");
				startActivity(new Intent(SplashActivity.this, SetListActivity.class));
			}
			else
			{
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
			}
			
			// Finishing removes the splash from the back stack.
			finish();
		}
	}
}
