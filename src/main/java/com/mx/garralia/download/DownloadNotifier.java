/*
 * A single instance built on the application context, so it holds no activity. show decides from
 * status and visibility whether to post or to cancel a notice. The download _id serves as the
 * notification id and as the PendingIntent request code, so each download keeps its own notice and
 * intent.
 */
package com.mx.garralia.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the download notices, keyed by download _id; a notice's intent opens the download's row.
 */
final class DownloadNotifier
{
	private static DownloadNotifier instance;

	NotificationManager notificationManager;

	private DownloadNotifier(Context context)
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static DownloadNotifier getInstance(Context context)
	{
		if (instance == null)
			instance = new DownloadNotifier(context.getApplicationContext());
		return instance;
	}

	/**
	 * Shows a download's progress while it runs (status 192) with visibility 0 or 1, and its end,
	 * success or error, with visibility 1 or 3. Otherwise, as when it is paused, the notice goes.
	 */
	final void show(Context context, long id, String title, Intent open, int status, long current, long total, int visibility)
	{
		boolean running = status == 192;
		boolean ended = DownloadStatus.isSuccess(status) || DownloadStatus.isError(status);
		// Example: a paused row (700) is neither running nor ended, so its notice is cancelled; an
		// ended row with visibility 0 is cancelled too.
		if (!(running && (visibility == 0 || visibility == 1)) && !(ended && (visibility == 1 || visibility == 3)))
		{
			notificationManager.cancel((int) id);
			return;
		}
		Notification.Builder builder = new Notification.Builder(context).setContentTitle(title)
				.setContentText(context.getString(DownloadAdapter.getStatusMessage(status)))
				.setContentIntent(PendingIntent.getActivity(context, (int) id, open, 0));
		if (running)
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
					.setProgress(100, total > 0 ? (int) (current * 100 / total) : 0, total <= 0);
		else
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true);
		// cancel uses the same int cast of id, so both calls address the same notice.
		notificationManager.notify((int) id, builder.build());
	}
}
