/*
 * Keeps the saved login and password and the chosen download folder in the user and path tables of
 * the shared database. loadLoginAndPass first calls isAlreadyLogged and throws if the user table
 * is empty. changeSaveFileDirectory overwrites the path row seeded at creation, and
 * getDownloadFolderPath reads it back.
 */
package com.solvaza.solvaza.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class UserDBHelper
{
	private DBHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;

	public static final String MAP_KEY_LOGIN = "user_login";
	public static final String MAP_KEY_PASS = "user_pass";

	public UserDBHelper(Context context)
	{
		dbHelper = DBHelper.getInstance(context);
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Counts distinct _ID values; any row at all means stored credentials exist.
	 */
	private boolean isAlreadyLogged()
	{
		Cursor cursor = sqLiteDatabase
				.query(true, DBHelper.TBL_NAME_USER, new String[]{BaseColumns._ID}, null, null, null, null, null, null);
		int size = cursor.getCount();
		cursor.close();

		return size != 0;
	}

	public void clearAuthData()
	{
		sqLiteDatabase.execSQL("delete from " + DBHelper.TBL_NAME_USER);
	}

	/**
	 * Resets the folder rather than deleting it, writing the public Downloads absolute path back
	 * over the stored one.
	 */
	public void clearPathData()
	{
		changeSaveFileDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
	}

	public void closeAllConnections()
	{
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
	}

	/**
	 * The update has no WHERE clause, so every row in the path table gets the new value; with no
	 * row, nothing changes. Exceptions are printed and swallowed, so callers get no failure
	 * signal.
	 */
	public void changeSaveFileDirectory(String newDirectory)
	{
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(DBHelper.CM_DOWNLOAD_PATH, newDirectory);

			sqLiteDatabase.update(DBHelper.TBL_NAME_PATH, contentValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first stored path. With no row, it falls back to the
	 * Environment.DIRECTORY_DOWNLOADS constant, which is a directory name rather than an absolute
	 * path.
	 */
	public String getDownloadFolderPath()
	{
		Cursor cursor = sqLiteDatabase
				.query(true, DBHelper.TBL_NAME_PATH, new String[]{DBHelper.CM_DOWNLOAD_PATH}, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			String path = cursor.getString(0);
			cursor.close();
			return path;
		}

		cursor.close();
		return Environment.DIRECTORY_DOWNLOADS;
	}

	/**
	 * Inserts a new row on each call. Earlier rows remain unless clearAuthData runs first.
	 */
	public void saveLoginAndPass(String login, String pass)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(DBHelper.CM_LOGIN, login);
		contentValues.put(DBHelper.CM_PASS, pass);
		sqLiteDatabase.insert(DBHelper.TBL_NAME_USER, null, contentValues);
	}

	/**
	 * The distinct query collapses identical login/pass pairs. If several different rows remain,
	 * the loop overwrites the same two keys, so the map holds the last row read.
	 */
	public Map<String, String> loadLoginAndPass() throws Exception
	{
		if (!isAlreadyLogged()) {
			throw new Exception("No data user data in DB");
		}
		Cursor cursor = sqLiteDatabase
				.query(true, DBHelper.TBL_NAME_USER, new String[]{DBHelper.CM_LOGIN, DBHelper.CM_PASS}, null, null, null, null, null, null);
		Map<String, String> stringStringMap = new HashMap<>();
		if (cursor.moveToFirst()) {
			do {
				stringStringMap.put(MAP_KEY_LOGIN, cursor.getString(0));
				stringStringMap.put(MAP_KEY_PASS, cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return stringStringMap;
	}
}
