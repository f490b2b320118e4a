package com.mx.garralia.download;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the notification manager whose notifications are keyed by download _id.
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
}
