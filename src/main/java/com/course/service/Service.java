/*
 * Opens a writable handle to the app database when constructed, and releases both the handle and
 * its helper in close, which callers must call when done.
 */
package com.course.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Service {
	public DBOpenHelper dbOpenHelper;
	public SQLiteDatabase db;

	public Service(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		this.db = dbOpenHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
		dbOpenHelper.close();
	}

}
