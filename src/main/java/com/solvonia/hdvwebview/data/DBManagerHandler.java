/*
 * Wraps DBManager to read and change rows of DBManager.TABLE_NAME, keyed by _id and storing name,
 * url, mark and icon columns. Every method opens a database handle from mDBManager into the shared
 * db field. delete and update close that handle at once, while insert and select leave it open for
 * close().
 */
package com.solvonia.hdvwebview.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerHandler {

	private DBManager mDBManager;
	private SQLiteDatabase db;

	public DBManagerHandler(Context context) {

		mDBManager = new DBManager(context);
	}

	/**
	 * Closes whichever handle the most recent call opened. Call it only after another method has
	 * run, and only once a caller is done with the cursor from select.
	 */
	public void close() {
		db.close();
	}

	public void delete(int _id) {
		db = mDBManager.getWritableDatabase();
		String query = "DELETE FROM " + DBManager.TABLE_NAME + " WHERE _id = '"
				+ _id + "';";
		db.execSQL(query);
		db.close();
	}

	public void insert(String name, String url, String mark, String icon) {
		db = mDBManager.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("mark", mark);
		values.put("icon", icon);
		db.insert(DBManager.TABLE_NAME, null, values);

	}

	public Cursor select() {
		db = mDBManager.getReadableDatabase();
		return db.query(DBManager.TABLE_NAME, null, null, null, null, null,
				null);
	}

	public void update(int _id, String name, String url, String mark, String icon) {
		db = mDBManager.getWritableDatabase();
		String query = "UPDATE " + DBManager.TABLE_NAME + " SET " + "name = ?, "
				+ "url = ?, " + "mark = ?, " + "icon = ? " + "WHERE _id = '" + _id
				+ "';";
		// The four values bind in order to the ? placeholders for name, url, mark and icon.
		db.execSQL(query, new Object[] { name, url, mark, icon });
		db.close();
	}

}
