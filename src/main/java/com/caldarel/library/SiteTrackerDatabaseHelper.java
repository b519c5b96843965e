/*
 * Opens or creates the site database file at schema version 10 through SQLiteOpenHelper.
 * SQLiteOpenHelper calls onCreate on a new file and onUpgrade when the stored version is lower.
 * onCreate builds the whole sites table, while onUpgrade only adds the type and stream-type
 * columns.
 */
package com.caldarel.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldarel.library.SiteTrackerDatabase.Sites;

class SiteTrackerDatabaseHelper extends SQLiteOpenHelper {
	private static final String 		DATABASE_NAME 		= "aubade.db";

	// Update Version
	private static final int 			DATABASE_VERSION 	= 10;

	SiteTrackerDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Create Database!!
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try
		{
			db.execSQL("CREATE TABLE "
					+ Sites.SITES_TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT "
					+ "," + Sites.SITE_TYPE + " TEXT"
					+ "," + Sites.SITE_NAME + " TEXT"
					+ "," + Sites.SITE_IP + " TEXT"
					+ "," + Sites.SITE_PORT + " TEXT"
					+ "," + Sites.SITE_USERID + " TEXT"
					+ "," + Sites.SITE_USERPASSWORD + " TEXT"
					+ "," + Sites.SITE_STREAMTYPE + " TEXT" + ");");		
		}
		catch(Exception ex)
		{
		}

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		/**
		 * 기존 Version이 10 미만일때 Upgrade
		 */

		if (oldVersion < 10) {
			// Each ALTER has its own try, so if one column already exists, its exception does not
			// stop the other column from being added.
			try {
				db.execSQL("ALTER TABLE " + Sites.SITES_TABLE_NAME + " ADD COLUMN " + Sites.SITE_TYPE + " INT NOT NULL DEFAULT 0");
			} catch (Exception ex) {
			}			

			try {
				db.execSQL("ALTER TABLE " + Sites.SITES_TABLE_NAME + " ADD COLUMN " + Sites.SITE_STREAMTYPE + " TEXT DEFAULT '0';");
			} catch (Exception ex) {
			}
		} 
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
}
