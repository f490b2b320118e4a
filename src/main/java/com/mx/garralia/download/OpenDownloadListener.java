/*
 * An item click moves the DownloadActivity's shared cursor to the clicked row and reads that row's
 * status column; only a successful download is acted on.
 */
package com.mx.garralia.download;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on a download row: a completed download is opened and its notification is hidden.
 */
final class OpenDownloadListener implements AdapterView.OnItemClickListener
{
	OpenDownloadListener(DownloadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The cursor stays on this row while openDownloadedFile and markVisible run, and neither
		// of them takes a row argument.
		activity.cursor.moveToPosition(position);
		// Rows in any other state do nothing.
		if (DownloadStatus.isSuccess(activity.cursor.getInt(activity.statusColumn)))
		{
			activity.openDownloadedFile();
			activity.markVisible();
		}
	}

	private DownloadActivity activity;
}
