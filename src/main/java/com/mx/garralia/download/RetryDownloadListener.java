/*
 * Holds the DownloadActivity and a download id; a click on the dialog restarts that download
 * through DownloadManagerHelper.
 */
package com.mx.garralia.download;

import android.content.DialogInterface;

/**
 * Retry button of the file-error dialog: the download is queued again from byte 0.
 */
final class RetryDownloadListener implements DialogInterface.OnClickListener
{
	RetryDownloadListener(DownloadActivity activity, long id)
	{
		this.activity = activity;
		this.id = id;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The button argument is ignored, so any button this listener is set on retries.
		DownloadManagerHelper.startDownload(activity, (int) id, 0, 0, null);
	}

	private DownloadActivity activity;
	private long id;
}
