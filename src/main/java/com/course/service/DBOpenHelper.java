/*
 * Creates and versions the course.db SQLite database for the app. SQLiteOpenHelper calls onCreate
 * the first time the database is opened, which builds the Teacher, Location, Setting, Course and
 * Connection tables. It calls onUpgrade when DATABASEVERSION is higher than the stored version,
 * which drops all five tables and rebuilds them, so stored rows are lost.
 */
package com.course.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	// 定义常量
	private static final String DATABASENAME = "course.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes every table.
	 */
	private static final int DATABASEVERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table keys on _id INTEGER primary key; Course.Tid refers to Teacher, and Connection
		// refers to Course and Location.
		String[] sqls = { "create table Teacher (_id INTEGER  primary key ," +
				"TName varchar(50) not null," +
				"TPhone varchar(50)," +
				"TEmail varchar(50)," +
				"TOffice varchar(100)," +
				"TContent varchar(200))",
				"create table Location(" +
						"_id INTEGER  primary key ," +
						"LName varchar(50) not null)",
				"create table Setting(_id INTEGER  primary key ," +
						"SST date not null," +
						"SWeekCount int not null," +
						"SClassNum int not null," +
						"SCourseM int not null)",
				"create table Course(_id INTEGER  primary key ,CName varchar(50) not null,Tid int,CContent varchar(200),foreign key(Tid) references Teacher(_id))",
				"create table Connection(_id INTEGER  primary key ," +
						"CourseId INTEGER ,"+
						"CLocationId int ," +
						"CStartTime time not null," +
						"CendTime time not null," +
						"CIsW int not null," +
						"DayOfWeek int not null," +
						"CType int not null," +
						"CBeforeW int, "+
						"foreign key(CLocationId) references Location(_id),"+
						"foreign key(CourseId) references Course(_id))" };
		for (String sqlTemp : sqls) {
			db.execSQL(sqlTemp);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// execSQL runs one statement a call, so each table is dropped on its own.
		String[] sqls = { "DROP TABLE IF EXISTS Teacher;",
				"DROP TABLE IF EXISTS Location;",
				"DROP TABLE IF EXISTS Setting;",
				"DROP TABLE IF EXISTS Connection;",
				"DROP TABLE IF EXISTS Course;" };
		for (String sqlTemp : sqls) {
			db.execSQL(sqlTemp);
		}
		// Rebuilds the tables at the current schema after the drops.
		onCreate(db);
	}

}
