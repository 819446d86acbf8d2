/*
 * Stores, lists, checks and deletes saved audio entries in the media table, mapping each AudioData
 * to a row through the column names declared in DBHelper. Each instance opens a writable handle on
 * the shared database in its constructor and keeps it for every call until closeAllConnections.
 */
package com.solvaza.solvaza.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solvaza.solvaza.Rest.AudioData;

import java.util.ArrayList;
import java.util.List;

public class MediaDBHelper
{
	private DBHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;

	public MediaDBHelper(Context context)
	{
		dbHelper = DBHelper.getInstance(context);
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Puts the track id into the _ID column, not the table's own AID key. No duplicate check is
	 * made here; callers can call isExist first.
	 */
	public void addSavedAudioData(AudioData audioData)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(DBHelper.CM_ARTIST, audioData.getArtistName());
		contentValues.put(DBHelper.CM_TITTLE, audioData.getName());
		contentValues.put(DBHelper.CM_DATA, audioData.getUrl());
		contentValues.put(DBHelper.CM_DURATION, audioData.getDuration());
		contentValues.put(BaseColumns._ID, audioData.getAid());
		sqLiteDatabase.insert(DBHelper.TBL_NAME_MEDIA, null, contentValues);
	}

	public List<AudioData> getMediaData()
	{
		// The order of columns in this projection fixes the indices read below: 0 id, 1 artist, 2
		// title, 3 data (url), 4 duration.
		Cursor cursor = sqLiteDatabase
				.query(DBHelper.TBL_NAME_MEDIA, new String[]{BaseColumns._ID, DBHelper.CM_ARTIST, DBHelper.CM_TITTLE, DBHelper.CM_DATA,
						DBHelper.CM_DURATION}, null, null, null, null, null);
		List<AudioData> audioDataList = new ArrayList<>();
		// An empty table skips the loop and returns an empty list. There is no ORDER BY, so rows
		// come back in SQLite's own order.
		if (cursor.moveToFirst()) {
			do {
				AudioData audioData = new AudioData();
				audioData.setAid(cursor.getInt(0));
				audioData.setName(cursor.getString(2));
				audioData.setArtistName(cursor.getString(1));
				audioData.setUrl(cursor.getString(3));
				audioData.setDuration(cursor.getInt(4));
				audioDataList.add(audioData);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return audioDataList;
	}

	public void clearMediaData()
	{
		sqLiteDatabase.execSQL("delete from " + DBHelper.TBL_NAME_MEDIA);
	}

	/**
	 * Returns true if at least one row has this track id in _ID. The id is passed as a bound
	 * string argument.
	 */
	public boolean isExist(AudioData audioData)
	{
		Cursor c = sqLiteDatabase
				.query(DBHelper.TBL_NAME_MEDIA, new String[]{BaseColumns._ID}, BaseColumns._ID + " = ?", new String[]{audioData.getAid().toString()},
						null, null, null);
		if (c.moveToFirst()) {
			c.close();
			return true;
		}

		c.close();
		return false;
	}

	/**
	 * Deletes every row with this track id, so duplicates are removed together. Returns true when
	 * one or more rows were deleted.
	 */
	public boolean remove(AudioData audioData)
	{
		return sqLiteDatabase
				.delete(DBHelper.TBL_NAME_MEDIA, BaseColumns._ID + " = ?", new String[]{audioData.getAid().toString()}) > 0;
	}

	/**
	 * Closes the helper shared through DBHelper.getInstance as well as this object's own database
	 * handle.
	 */
	public void closeAllConnections()
	{
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
	}
}
