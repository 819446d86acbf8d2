/*
 * Queues an AudioData's url with the system DownloadManager, saving it as an .mp3 named from the
 * song's toString in a given directory. It can later ask the manager whether that download
 * succeeded. download returns the manager's id, which is the value downloadComplete takes.
 * DownloadStackData bundles that id with a file path and the song.
 */
package com.solvaza.solvaza.Network;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.solvaza.solvaza.Rest.AudioData;

import java.io.File;

public class DownLoadHelper
{
	/**
	 * Returns 0 when building the destination or enqueueing throws, so 0 marks failure for
	 * callers. Example: directory "/sdcard/Music" and toString "A - B/C" give "/sdcard/Music/A -
	 * B_C.mp3".
	 */
	public static long download(Context context, AudioData song, String directory)
	{
		String url = song.getUrl();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDescription("VKPlayer");
		request.setTitle(song.toString());
		long downloadReference;

		// Media scanning and the completion notification are only set up from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}

		try {
			request.setDestinationUri(Uri.fromFile(new File(directory + "/" + fileNameOf(song) + ".mp3")));
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadReference = downloadManager.enqueue(request);
		} catch (Exception e) {
			downloadReference = 0;
		}

		return downloadReference;
	}

	private static String fileNameOf(AudioData song)
	{
		// Replaces both path separators and NUL with underscores, so the name stays a single file
		// name inside the target folder.
		return song.toString().replace('/', '_').replace('\\', '_').replace('\0', '_');
	}

	/**
	 * Returns true only when the manager reports STATUS_SUCCESSFUL for this id. A running, paused
	 * or failed download, or an unknown id, gives false; a found but unsuccessful download has its
	 * status and reason logged.
	 */
	public static boolean downloadComplete(Context context, long stackId)
	{
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(stackId);

		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		Cursor cursor = downloadManager.query(query);
		if (cursor.moveToFirst()) {
			int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (statusCode == DownloadManager.STATUS_SUCCESSFUL) {
				cursor.close();
				return true;
			}

			int columnNameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
			int reason = cursor.getInt(columnNameIndex);
			cursor.close();
			Log.d("ContentValues", "Download not correct, status [" + statusCode + "] reason [" + reason + "]");
			return false;
		}

		cursor.close();
		return false;
	}

	public static class DownloadStackData
	{
		public String filePath;
		public AudioData audioData;
		public long stackId;

		public DownloadStackData(String filePath, AudioData audioData, long stackId)
		{
			this.filePath = filePath;
			this.audioData = audioData;
			this.stackId = stackId;
		}
	}
}
