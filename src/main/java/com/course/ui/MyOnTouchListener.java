/*
 * Touch callback variant that passes a Date along with the view and event.
 */
package com.course.ui;

import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

public interface MyOnTouchListener {
	boolean onTouch(View view, MotionEvent event, Date date);
}
