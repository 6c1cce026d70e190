/*
 * Opens the local SQLite database file and, the first time the file is created, builds its one
 * table with an auto-increment _id plus name, url, mark and icon text columns.
 */
package com.solvonia.hdvwebview.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {
	public static final String DB_NAME = "hdvmark.db";
	public static final String TABLE_NAME = "hdvmark";
	public static final int DB_VERSION = 1;

	String query = "CREATE TABLE " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," + "name TEXT ,"
			+ "url TEXT," + "mark TEXT," + "icon TEXT" + " );";

	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist.
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

}
