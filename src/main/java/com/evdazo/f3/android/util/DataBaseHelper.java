/*
 * SQLite helper for the pushb.db file, which holds the t_msg message table, with thin query and
 * insert wrappers.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：t_msg 保存推送消息
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "pushb.db";
	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE t_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, fromuser TEXT,"
				+ " title TEXT, content TEXT, status INTEGER, is_received INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops t_msg and recreates it, discarding stored messages.
		db.execSQL("DROP TABLE IF EXISTS t_msg");
		onCreate(db);
	}

	/**
	 * 按条件查询，新记录在前
	 */
	public Cursor selectByConditions(String table, String where, String[] args) {
		// Null columns select every column. _id autoincrements, so sorting it descending puts the
		// newest rows first. The caller must close the returned cursor.
		return getReadableDatabase().query(table, null, where, args, null, null, "_id desc");
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return getWritableDatabase().insert(table, null, values);
	}
}
