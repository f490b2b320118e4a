/*
 * The Handler is created on the constructing thread and onChange runs there, so the observer must
 * be built on the UI thread.
 */
package com.mx.garralia.download;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Rescans the download list on the UI thread whenever a row of the download provider changes.
 */
final class DownloadsObserver extends ContentObserver
{
	DownloadsObserver(DownloadActivity activity)
	{
		super(new Handler());
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange)
	{
		activity.onRefresh();
	}

	private DownloadActivity activity;
}
