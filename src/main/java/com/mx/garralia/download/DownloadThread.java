/*
 * One thread per row. download reads the row once into fields, fetch streams the body into the
 * file while it polls the row, and then the final status and byte count are written back and the
 * notice is updated. Inside fetch the status variable switches between 492 and 495 around each
 * step, so an IOException reports whether writing or reading failed. run always reports back
 * through finished.
 */
package com.mx.garralia.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mx.garralia.AppConfig;
import com.mx.garralia.net.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one row of the download provider for DownloadService: its uri, with the row's cookies
 * and user agent, into its file (_data, which the first run sets to AppConfig.downloadsDir + hint,
 * the folder chosen in the settings). A row stopped part way on a server that takes ranges goes
 * on from current_bytes, as far as the file still holds them. On the way it keeps status,
 * current_bytes, total_bytes and supportrange up to date and the row's notice posted.
 */
final class DownloadThread extends Thread
{
	DownloadThread(DownloadService service, long id)
	{
		this.service = service;
		this.id = id;
		this.row = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
	}

	@Override
	public final void run()
	{
		try
		{
			download();
		}
		finally
		{
			// In finally so that the id always leaves the running set and the service rescans;
			// without it the row could never get another thread.
			service.finished(id);
		}
	}

	private void download()
	{
		Cursor cursor = service.getContentResolver().query(row, new String[] { "uri", "cookiedata", "useragent", "_data", "hint", "title",
				"current_bytes", "supportrange", "visibility", "notificationpackage", "notificationclass" }, null, null, null);
		String path;
		try
		{
			// A row deleted before the thread starts ends the thread quietly.
			if (!cursor.moveToFirst())
				return;
			url = cursor.getString(0);
			cookies = cursor.getString(1);
			userAgent = cursor.getString(2);
			path = cursor.getString(3) != null ? cursor.getString(3) : AppConfig.downloadsDir + cursor.getString(4);
			title = cursor.getString(5);
			current = cursor.getLong(6);
			ranges = cursor.getInt(7) != 0;
			visibility = cursor.getInt(8);
			// Tapping the notice opens the class the row names, with the row URI as data; NEW_TASK
			// is set because the notice starts it from outside an activity.
			open = new Intent().setClassName(cursor.getString(9), cursor.getString(10)).setData(row).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		finally
		{
			cursor.close();
		}
		File file = new File(path);
		// Resumes only from bytes actually on disk, e.g. current_bytes 5000 with a 3000-byte file
		// resumes at 3000. A missing file has length 0, so the download starts over.
		current = ranges ? Math.min(current, file.length()) : 0;
		int status = fetch(file);
		// -1 means the row was queued again or removed, so the row is not written here.
		if (status < 0)
			return;
		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(status));
		values.put("current_bytes", Long.valueOf(current));
		// On success the final byte count also becomes the total, which covers servers that sent
		// no Content-Length.
		if (status == 200)
			values.put("total_bytes", Long.valueOf(current));
		service.getContentResolver().update(row, values, null, null);
		// Once the service has stopped, the notice is removed instead of showing a state that no
		// longer changes.
		if (service.stopped)
			DownloadNotifier.getInstance(service).notificationManager.cancel((int) id);
		else
			DownloadNotifier.getInstance(service).show(service, id, title, open, status, current, total, visibility);
	}

	/**
	 * Returns the status the download ends with: 200, the server's own 4xx or 5xx status, 492 when
	 * the file can't be written, 495 when the connection fails or ends early, 700 when the row's
	 * control turns to 1 (paused), 192 when the service stops, or -1 when the row was queued again
	 * or removed.
	 */
	private int fetch(File file)
	{
		// The starting value for failures before the body is read, e.g. a malformed url throws
		// MalformedURLException, an IOException, and returns 495.
		int status = 495;
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		try
		{
			connection = HttpHelper.openConnection(new URL(url));
			if (connection == null)
				return 495;
			if (cookies != null)
				connection.setRequestProperty("Cookie", cookies);
			if (userAgent != null)
				connection.setRequestProperty("User-Agent", userAgent);
			// An offset of 0 asks for the whole file.
			if (current > 0)
				connection.setRequestProperty("Range", "bytes=" + current + "-");
			int code = connection.getResponseCode();
			if (code != 200 && code != 206)
				return code >= 400 && code < 600 ? code : 495;
			if (code == 200)
				current = 0; // the whole file comes again
			long length = connection.getHeaderFieldLong("Content-Length", -1);
			// The Content-Length of a 206 covers only the rest, so the offset is added: resuming
			// at 3000 with 7000 left gives 10000. Without the header the total stays 0, meaning
			// unknown.
			total = length < 0 ? 0 : current + length;
			ContentValues values = new ContentValues();
			values.put("_data", file.getPath());
			values.put("status", Integer.valueOf(192));
			values.put("current_bytes", Long.valueOf(current));
			values.put("total_bytes", Long.valueOf(total));
			// Range support is recorded from either a partial reply or an Accept-Ranges: bytes
			// header; a later resume uses it to decide whether to keep the file.
			values.put("supportrange", Integer.valueOf(code == 206 || "bytes".equals(connection.getHeaderField("Accept-Ranges")) ? 1 : 0));
			// Moves the row to 192 before the loop, because control() gives up on a row whose
			// status is anything else.
			service.getContentResolver().update(row, values, null, null);
			InputStream in = connection.getInputStream();

			status = 492;
			file.getParentFile().mkdirs();
			out = new RandomAccessFile(file, "rw");
			// Cuts off anything past the offset, e.g. a 200 reply after a resume request truncates
			// the file to 0 before it is rewritten.
			out.setLength(current);
			out.seek(current);
			byte[] buffer = new byte[8192];
			long shown = 0;
			while (true)
			{
				// Checked before every read, one query per buffer of up to 8192 bytes; a nonzero
				// result (700 or -1) is returned as the status.
				int control = control();
				if (control != 0)
					return control;
				// 192 leaves the row running, so that release can set its control to 1 later.
				if (service.stopped)
					return 192;
				status = 495;
				int count = in.read(buffer);
				if (count < 0)
					return total > 0 && current < total ? 495 : 200;
				status = 492;
				out.write(buffer, 0, count);
				current += count;
				// Progress is written and the notice refreshed at most once a second; shown starts
				// at 0, so the first buffer is reported at once.
				if (System.currentTimeMillis() - shown >= 1000)
				{
					shown = System.currentTimeMillis();
					values.clear();
					values.put("current_bytes", Long.valueOf(current));
					service.getContentResolver().update(row, values, null, null);
					DownloadNotifier.getInstance(service).show(service, id, title, open, 192, current, total, visibility);
				}
			}
		}
		catch (IOException e)
		{
			// status still names the step that failed: 495 for connecting or reading, 492 for
			// creating or writing the file.
			return status;
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * 0 while the row runs, 700 once its control is 1, -1 once it is no longer running (queued again
	 * or removed).
	 */
	private int control()
	{
		Cursor cursor = service.getContentResolver().query(row, new String[] { "status", "control" }, null, null, null);
		try
		{
			// A status other than 192 means the row was changed elsewhere, e.g. startDownload
			// setting 190, so this thread gives it up.
			if (!cursor.moveToFirst() || cursor.getInt(0) != 192)
				return -1;
			return cursor.getInt(1) == 1 ? 700 : 0;
		}
		finally
		{
			cursor.close();
		}
	}

	private final DownloadService service;
	private final long id;
	private final Uri row;
	private String url;
	private String cookies;
	private String userAgent;
	private String title;
	/**
	 * The bytes in the file so far: read from the row, clamped in download and advanced by fetch.
	 */
	private long current;
	private long total;
	private boolean ranges;
	private int visibility;
	private Intent open;
}
