/*
 * An AsyncTask whose background step inserts each ContentValues given to execute as one row at
 * DownloadStatus.CONTENT_URI, using the given activity's content resolver.
 */
package com.mx.garralia.download;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.mx.braretro.MxActivity;

/**
 * Inserts download rows into the download provider off the UI thread.
 */
final class InsertDownloadTask extends AsyncTask<ContentValues, Void, Void>
{
	InsertDownloadTask(MxActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(ContentValues... values)
	{
		// Rows are inserted one at a time, in argument order; an empty argument list inserts
		// nothing.
		for (ContentValues content : values)
		{
			activity.getContentResolver().insert(DownloadStatus.CONTENT_URI, content);
		}
		return null;
	}

	private MxActivity activity;
}
