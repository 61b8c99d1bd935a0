/*
 * Shows a reminder toast and a short vibration when a broadcast for a scheduled class arrives. The
 * intent's _id extra names a Connection row, whose course, teacher and place are looked up. The
 * reminder is dropped if that row's weekday is not today.
 */
package com.course.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.course.service.Services;
import com.course.util.Tools;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("AlarmHelper", "AlarmReceiver onReceive");
		// Only broadcasts with this action are handled; others are logged and ignored.
		if ("android.alarm.demo.action".equals(intent.getAction()))
			this.dialog(context, intent);
	}

	protected void dialog(Context context, Intent intent)
	{
		Log.i("AlarmHelper", "AlarmReceiver ");
		Bundle bundle = intent.getExtras();
		Services services = new Services(context);
		// The inner join needs matching Teacher, Course and Location rows; if none match, the bare
		// prefix text is shown.
		Cursor cursor = services
				.QueryBySql(
						"select con._id,con.CStartTime,con.CendTime,c.CName,t.TName,l.LName,con.DayOfWeek from Teacher t,Course c,Connection con,Location l where con.CLocationId=l._id and con.CourseId=c._id and c.Tid=t._id and con._id=?  ",
						new String[] { bundle.get("_id").toString() });
		String msg = "提醒";
		if (cursor.moveToFirst()) {
			Calendar c = Calendar.getInstance();
			int currentDayOfWeek = Tools.getDayOfWeek(c.getTime());
			// Column 6 is DayOfWeek, compared against today's value from Tools.getDayOfWeek.
			if (cursor.getInt(6) != currentDayOfWeek) {
				cursor.close();
				services.close();
				return;
			}
			// The text is the prefix, then course name, place, teacher name and start time,
			// separated by spaces.
			msg += cursor.getString(3) + " " + cursor.getString(5) + " " + " "
					+ cursor.getString(4) + " " + cursor.getString(1);
		}
		cursor.close();
		services.close();
		Tools.displayToast(context, msg);
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
	}

}
