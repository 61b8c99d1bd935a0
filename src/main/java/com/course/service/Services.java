/*
 * Wraps the shared database handle with generic table operations that the screens call by table
 * name, closing the service when done.
 */
package com.course.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class Services extends Service {

	public Services(Context context) {
		super(context);
	}

	/**
	 * 判断是否存在设置表中
	 * @return
	 */
	public long isSetting(){
		String sql = "select count(*) from Setting";
		Cursor cursor = db.rawQuery(sql,null);
		// count(*) always yields one row, so moveToFirst needs no check; the result is 0 when no
		// setting is stored.
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	/**
	 * 添加记录
	 * @param tableName
	 * @param cv
	 * @return
	 */
	public long add(String tableName,ContentValues cv) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		long re = db.insert(tableName, null, cv);
		return re;
	}
	
	/**
	 * 通过表名，获得该表中所有记录
	 * @param tableName
	 * @return
	 */
	public Cursor getList(String tableName) {
		// The table name is joined into the SQL text rather than bound as an argument; the caller
		// must close the returned cursor.
		String sql = "select * from " + tableName;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	/**
	 * 删除记录
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		int re = db.delete(table, whereClause, whereArgs);
		return re;
	}

	/**
	 * 更新
	 * @return
	 */
	public int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int re = db.update(table, values, whereClause, whereArgs);
		return re;
	}
	
	public Cursor QueryBySql(String sql,String[] selectionArgs){
		return db.rawQuery(sql, selectionArgs);
	}
}
