/*
 * A started service that keeps the set of row ids with live threads. Each start command and each
 * finished thread rescans the table, so a row queued while a thread was busy is picked up later.
 * The running set is touched only while holding the service's monitor. START_STICKY asks the
 * system to restart the service, which runs another scan.
 */
package com.mx.garralia.download;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * The worker behind the download provider, which starts it whenever a row is queued. Each start
 * downloads, one DownloadThread each, the rows with control 0 that are pending (190), running
 * (192) or paused (700) and have no thread yet. The browser stops it when it exits: the threads
 * then end and leave their rows running, which DownloadManagerHelper.release pauses.
 */
public class DownloadService extends Service
{
	/** The _id of each row that a thread downloads now. */
	private final Set<Long> running = new HashSet<Long>();

	/**
	 * volatile because the threads read it between reads of the stream. Once it is true, no new
	 * thread starts and the running ones stop at their next check.
	 */
	volatile boolean stopped = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		startQueued();
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		stopped = true;
		super.onDestroy();
	}

	final synchronized void startQueued()
	{
		if (stopped)
			return;
		// Paused rows (700) are taken once their control is back to 0; rows with control 1 are
		// skipped.
		Cursor cursor = getContentResolver().query(DownloadStatus.CONTENT_URI, new String[] { "_id" }, "control=? AND status IN (?,?,?)",
				new String[] { "0", "190", "192", "700" }, null);
		try
		{
			while (cursor.moveToNext())
			{
				// add returns false for an id that is already running, so a rescan never starts a
				// second thread on the same row.
				if (running.add(Long.valueOf(cursor.getLong(0))))
					new DownloadThread(this, cursor.getLong(0)).start();
			}
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * A thread has ended: its row is free, and one queued again while the thread ran starts now.
	 */
	final void finished(long id)
	{
		// The lock is let go before startQueued, which takes it again as a synchronized method.
		synchronized (this)
		{
			running.remove(Long.valueOf(id));
		}
		startQueued();
	}
}
