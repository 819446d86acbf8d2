/*
 * Creates the app's SQLite database with three tables: user credentials, a single download-folder
 * path, and saved audio entries. getInstance hands out one process-wide instance, so every helper
 * class shares one SQLiteOpenHelper. onCreate runs only when the database file is first created.
 * It builds the tables and seeds the path table with the public Downloads directory.
 */
package com.solvaza.solvaza.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper implements BaseColumns
{
	private DBHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	private static DBHelper sInstance;

	/**
	 * Synchronized so that concurrent first calls create only one instance. The application
	 * context is stored so the static field does not hold on to an activity.
	 */
	public static synchronized DBHelper getInstance(Context context)
	{
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public static final String TBL_NAME_USER = "tbl_User";
	public static final String CM_LOGIN = "LOGIN";
	public static final String CM_PASS = "PASS";

	public static final String TBL_NAME_PATH = "tbl_Path";
	public static final String CM_DOWNLOAD_PATH = "DOWNLOAD_PATH";

	public static final String TBL_NAME_MEDIA = "tbl_Media";

	public static final String CM_TITTLE = "TITTLE";
	public static final String CM_ARTIST = "ARTIST";
	public static final String CM_DATA = "DATA";
	public static final String CM_DURATION = "DURATION";

	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "audio_db";

	@Override public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase
				.execSQL("CREATE TABLE " + TBL_NAME_USER + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CM_LOGIN
						+ " TEXT" + ", " + CM_PASS + " TEXT);");
		sqLiteDatabase.execSQL(
				"CREATE TABLE " + TBL_NAME_PATH + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CM_DOWNLOAD_PATH
						+ " TEXT);");

		// The media table's own key is AID. _ID is a plain integer column holding the track id, so
		// the same id can appear in more than one row.
		sqLiteDatabase
				.execSQL("CREATE TABLE " + TBL_NAME_MEDIA + "(" + "AID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + BaseColumns._ID + " INTEGER, "
						+ CM_TITTLE + " TEXT" + ", " + CM_ARTIST + " TEXT" + ", " + CM_DATA + " TEXT" + ", " + CM_DURATION + " INTEGER" + ");");

		// Seeds exactly one path row. Later updates overwrite it, and reads take it as the current
		// folder.
		ContentValues contentValues = new ContentValues();
		contentValues.put(CM_DOWNLOAD_PATH,
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
		sqLiteDatabase.insert(TBL_NAME_PATH, null, contentValues);
	}

	@Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
	{

	}
}
