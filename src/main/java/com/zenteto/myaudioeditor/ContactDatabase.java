/*
 * SQLite helper for one table, songdata, with columns for a track's ids, path, title, album,
 * artist, duration and track number. onCreate builds the table and onUpgrade drops and rebuilds
 * it, so an upgrade discards all stored rows. deleteDatabaseFile empties the table but keeps it.
 */
package com.zenteto.myaudioeditor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class ContactDatabase extends SQLiteOpenHelper {
	public static final String DataBase_PATH = "/data/data/com.zenteto.audioediter/databases/";
	public static final String DB_NAME = "songdatabase";
	public static final String TABLE_NAME = "songdata";
	public static final String myid="_id";
	public static final String Col0 = "albumId";
	public static final String Col1 = "artistId";
	public static final String Col2 = "path";
	public static final String Col3 = "title";
	public static final String Col4 = "album";
	public static final String Col5 = "artist";
	public static final String Col6 = "duration";
	public static final String col7 = "trackNo";	
	
	/**
	 * Cached handle. It is set only when onCreate or onUpgrade runs; otherwise deleteDatabaseFile
	 * fetches it on first use.
	 */
	@Nullable/* user for show or delete database*/
	private SQLiteDatabase db = null;
	
	public ContactDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
	                       int version) {
		// The name argument is ignored, so every instance opens the database file named by
		// DB_NAME.
		super(context, DB_NAME, factory, version);
		
	}

	@Override
	public void onCreate(@NonNull SQLiteDatabase db) {
	
		// SQLite gives the "number" columns numeric affinity and the "text" columns text affinity.
		db.execSQL("create table " + TABLE_NAME + " (" + myid + " number,"
				+ Col0 + " number," + Col1 + " number," + Col2 + " text,"
				+ Col3 + " text," + Col4 + " text," + Col5 + " text,"
				+ Col6 + " number," + col7
				+ " number)");				
		
		this.db = db;
		
	}

	@Override
	public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
	
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
		this.db = db;
		Log.i(" upgrade table", "upgrade tester");
	}
	public void deleteDatabaseFile() {		
		// onCreate/onUpgrade only run when the database is created or upgraded
		if (db == null) {
			db = getWritableDatabase();
		}
		// A null where clause deletes every row of the table.
		db.delete(TABLE_NAME, null, null);
	}

}
