/*
 * Stores bind history rows (a time, a device id, a password and a user id) in one SQLite table
 * through the SQLiteOpenHelper lifecycle. The framework calls onCreate, which builds the table, or
 * onOpen; both keep the handed database in nbDB. insertHistory and queryHistory work only once
 * that has happened, so a caller must first open the database through the helper (for example
 * getWritableDatabase), or inserts are silently skipped and queries return null.
 */
package com.sylania.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the bind history table; nbDB is the database the helper has opened.
 */
public class BindHistory extends SQLiteOpenHelper{

	private final String ID = "_id";
	private final String GETPSDTIME = "getPsdTime";
	private final String DEVICEDID = "devicedId";
	private final String PASSWORD = "psd";
	private final String USERID = "uid";
	public final static String TABLE_NAME="nb_bindHistory";
	/**
	 * Null until onCreate or onOpen runs; every read and write checks it first.
	 */
	private SQLiteDatabase nbDB;
	
	
	public BindHistory(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		nbDB = db;
		createTable();
	}
	
	/**
	 * Returns true only when nbDB is set and execSQL does not throw; IF NOT EXISTS makes a repeat
	 * call harmless.
	 */
	private boolean createTable() {
		boolean b = false;
		String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
				ID+" INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+
				GETPSDTIME+" TEXT NOT NULL,"+
				DEVICEDID+" TEXT NOT NULL,"+
				PASSWORD+" TEXT NOT NULL,"+
				USERID+" TEXT NOT NULL"+
				")";
		if (nbDB!=null) {
			try {
				nbDB.execSQL(sql);
				b=true;
			} catch (Exception e) {
			}
		}
		return b;
	}
	
	
	public void insertHistory(String gettime,String devicedId,String psd,String userId){
		if (nbDB != null) {
			ContentValues values = new ContentValues();
			values.put(GETPSDTIME, gettime);
			values.put(DEVICEDID, devicedId);
			values.put(PASSWORD, psd);
			values.put(USERID, userId);
			nbDB.insert(TABLE_NAME, null, values);
		}
	}
	
	/**
	 * Pages rows newest first: the limit "cStart,cSize" skips cStart rows and returns up to cSize,
	 * so (20, 10) yields the 21st to 30th newest. Only the four data columns come back, not _id.
	 */
	public Cursor queryHistory(int cStart,int cSize){
		String orderBy = ID+" DESC";
		String querySql = "SELECT * FROM "+TABLE_NAME+
				" ORDER BY _id DESC"+
				" LIMIT "+cStart+","+cSize;
				
				
		
		Cursor cursor = nbDB!=null ? nbDB.query(TABLE_NAME,
				new String[]{GETPSDTIME,DEVICEDID,PASSWORD,USERID},
				null, null,
				null, null, orderBy, cStart+","+cSize) : null;
		return cursor;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		nbDB = db;
	}

	/**
	 * Empty, so a version bump keeps the existing table and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
