/*
 * Handles a tap on a download list row. It reads that row's control, status, file path and
 * range-support columns from the download provider and picks one action. Failed rows (4xx/5xx) go
 * to the adapter's error handling. Paused or zero-status rows are restarted through
 * DownloadManagerHelper. Other unfinished rows switch between running and paused through the
 * control column, or restart from scratch when the server lacks range support. Successful rows are
 * left untouched.
 */
package com.mx.garralia.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.view.View;

import com.mx.calnovan.Logger;

final class DownloadItemClickListener implements View.OnClickListener
{	
	DownloadItemClickListener(DownloadAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The row view's tag must be a DownloadViewHolder, because it supplies the provider ID of
		// the tapped download.
		int downloadID = ((DownloadViewHolder) v.getTag()).downloadId;
		Logger.info("DLAdapter", "current id:" + String.valueOf(downloadID));
		Cursor cursor = null;
		try
		{
			ContentResolver resolver = adapter.context.getContentResolver();
			// Queries the single row by appending the ID to the table URI, and asks only for the
			// four columns read below.
			cursor = resolver.query(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadID), 
					new String[] { "control", 
								   "status", 
								   "_data", 
								   "supportrange" }, 
					null, 
					null, 
					null);
			
			if (cursor != null && cursor.moveToFirst())
			{
				int control = cursor.getInt(cursor.getColumnIndex("control"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int supportRange = cursor.getInt(cursor.getColumnIndex("supportrange"));

				// finished downloads are left alone here
				if (!DownloadStatus.isSuccess(status))
				{
					// Example: status 404 lands here and gets the adapter's error handling with
					// the row's file path.
					if (status >= 400 && status < 600)
					{
						String filepath = cursor.getString(cursor.getColumnIndex("_data"));
						DownloadAdapter.handleErrorStatus(adapter, downloadID, filepath);						
					}
					else if (DownloadStatus.isPaused(status) || status == 0)
					{
						// Status 0 is handled the same way as the paused value 700: both restart
						// the download with the stored control and range flag.
						String filepath = cursor.getString(cursor.getColumnIndex("_data"));
						DownloadManagerHelper.startDownload(adapter.context, downloadID, control, supportRange, filepath);					
					}
					else
					{
						//支持断点续传则控制状态
						Logger.error("DLAdapter", "supportrange = " + supportRange);
						// control 0: running, control 1: paused
						if (control == 0)
						{	
							// With supportrange 0, a tap on a running row restarts it without
							// ranges instead of pausing it. With control 0 and supportrange 1 the
							// row is paused by setting control to 1.
							if (supportRange == 0)
							{
								String filepath = cursor.getString(cursor.getColumnIndex("_data"));
								DownloadAdapter.restartWithoutRange(adapter, downloadID, filepath);
								Logger.error("DLAdapter", "server doesn't support http ranged");
								
							}
							else
								DownloadManagerHelper.setControl(adapter.context, downloadID, 1);
						}
						else if (control == 1)
						{
							DownloadManagerHelper.setControl(adapter.context, downloadID, 0);
						}
					}
				}
			}
		}
		finally
		{
			// The cursor is closed even when one of the helper calls throws.
			if (cursor != null)
				cursor.close();			
		}
	}
	
	private DownloadAdapter adapter;

}
