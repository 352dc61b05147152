/*
 * Creates and opens the local SQLite database lib.db at version 1, and builds its one table of
 * download history when the database is first created.
 */
package com.dorrovel.videolibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "lib.db";
	private static int DATABASE_VERSION = 1;

	public static String TABLE_DOWNLOAD_HIS  = "TABLE_DOWNLOAD_HIS";

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Readers fetch columns by index, so the order matters: 0 id, 1 video_title, 2 pic_url, 3
		// video_local_url, 4 video_id, 5 sku.
		String _sql = "create table " + TABLE_DOWNLOAD_HIS
				+ " (id integer primary key autoincrement,video_title varchar(50),pic_url varchar(100),video_local_url varchar(100),video_id varchar(50),sku varchar(100));";

		db.execSQL(_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
