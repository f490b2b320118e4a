/*
 * Ties a content observer's lifetime to the view's window attachment, so the list is rescanned
 * only while it is shown.
 */
package com.mx.garralia.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The download list. While it is on screen, a change in the download provider rescans the list
 * through the activity.
 */
public final class DownloadsListView extends ListView
{
	public DownloadsListView(Context context)
	{
		super(context);
	}

	public DownloadsListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must run before the view is attached, or the observer registered there is null.
	 */
	final void setActivity(DownloadActivity activity)
	{
		observer = new DownloadsObserver(activity);
	}

	@Override
	protected final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// notifyForDescendants is true, so changes notified on single rows (download/#) reach it
		// too.
		getContext().getContentResolver().registerContentObserver(DownloadStatus.CONTENT_URI, true, observer);
	}

	@Override
	protected final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		getContext().getContentResolver().unregisterContentObserver(observer);
	}

	private DownloadsObserver observer;
}
