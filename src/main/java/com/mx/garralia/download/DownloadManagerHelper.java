/*
 * Static helpers that only write columns through the content resolver. The provider's update then
 * notifies observers and, when control becomes 0, starts the download service.
 */
package com.mx.garralia.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import java.io.File;

/**
 * Changes download rows in the provider; the download service acts on the control and status
 * columns. Control 0 means run, control 1 means pause.
 */
public final class DownloadManagerHelper
{
	private DownloadManagerHelper()
	{
	}

	/**
	 * Called when the browser exits after the service is stopped: every running row (status 192)
	 * is set to control 1, as pausing all does, so it can be resumed later.
	 */
	public static void release(Context context)
	{
		ContentValues values = new ContentValues();
		values.put("control", Integer.valueOf(1));
		// Only rows whose status is exactly 192 change; pending (190) and paused rows keep their
		// control.
		context.getContentResolver().update(DownloadStatus.CONTENT_URI, values, "status=?", new String[] { "192" });
	}

	public static void setControl(Context context, int downloadId, int control)
	{
		ContentValues values = new ContentValues();
		values.put("control", Integer.valueOf(control));
		// Writing 0 also makes the provider start the download service; a running thread sees 1 at
		// its next control check.
		context.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId), values, null, null);
	}

	/**
	 * Queues a paused or not yet started row again (status 190, control 0). Without range support
	 * the partial file is deleted and the download starts over from byte 0.
	 */
	public static void startDownload(Context context, int downloadId, int control, int supportRange, String filepath)
	{
		ContentValues values = new ContentValues();
		// 0 wipes the partial file, e.g. restartWithoutRange passes 0. With 1, current_bytes stays
		// and the thread asks for the rest with a Range header.
		if (supportRange == 0)
		{
			if (filepath != null)
			{
				// File.delete reports failure only through its return value, which is not checked
				// here.
				new File(filepath).delete();
			}
			values.put("current_bytes", Integer.valueOf(0));
		}
		values.put("status", Integer.valueOf(190));
		// Control 0 is what makes the provider start DownloadService.
		values.put("control", Integer.valueOf(0));
		context.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId), values, null, null);
	}
}
