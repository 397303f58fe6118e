/*
 * Maps a kind code to an absolute database path and opens that file directly with
 * SQLiteDatabase.openDatabase.
 */
package com.sylania.sqlite;

import android.database.sqlite.SQLiteDatabase;

public class HBSqlitManager {

	/**
	 * Path is fixed to this app's private databases directory.
	 */
	private final String DB_PATH_PARENT = "/data/data/com.sylania.layout/databases/";
	private String db_path = "";
	public static final int HBNB_DB = 0x0;

	public static final String HB_DATABASE_NAME = "hbnb.db";

	/**
	 * Only HBNB_DB sets a path; any other kind leaves db_path empty.
	 */
	public HBSqlitManager(int kind) {
		switch (kind) {
		case HBNB_DB:
			db_path = DB_PATH_PARENT+HB_DATABASE_NAME;
			break;
		}
	}
	
	/**
	 * model is passed as the openDatabase flags, such as OPEN_READONLY or OPEN_READWRITE.
	 */
	public SQLiteDatabase openSQLiteDatabase(int model){
		return SQLiteDatabase.openDatabase(db_path, null, model);
	}
	
	

}
