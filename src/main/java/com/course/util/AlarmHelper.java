package com.course.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.course.ui.AlarmReceiver;

import java.util.Calendar;

/**
 * Weekly reminder alarms, one per Connection row: the row id is both the "_id" extra that
 * AlarmReceiver reads and the request code that tells the alarms apart.
 */
public class AlarmHelper {

	/**
	 * Repeats every week from the Calendar's time.
	 */
	public static void saveAlarm(Context context, Calendar calendar, long id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				7 * AlarmManager.INTERVAL_DAY, getPendingIntent(context, id));
	}

	public static void cancelAlarm(Context context, long id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getPendingIntent(context, id));
	}

	private static PendingIntent getPendingIntent(Context context, long id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("android.alarm.demo.action");
		intent.putExtra("_id", id);
		return PendingIntent.getBroadcast(context, (int) id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
