/*
 * Binds each cursor row of the download table to a list item. Each row's control button carries a
 * DownloadViewHolder tag with the row's _id, which DownloadItemClickListener reads on click.
 * getStatusMessage is shared with DownloadNotifier, so the list and the notices use the same
 * words. CursorAdapter reuses views, so newView only sets up the tag and the listener, and
 * bindView rewrites everything on every bind.
 */
package com.mx.garralia.download;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

/**
 * One row per download: title, progress, status and a button that pauses, resumes or retries it.
 */
final class DownloadAdapter extends CursorAdapter
{
	DownloadAdapter(DownloadActivity activity, Cursor cursor)
	{
		super(activity, cursor);
		this.context = activity;
	}

	/**
	 * The checks run in order: success, error and paused come from DownloadStatus, only 190 is
	 * pending, and any other code, e.g. 192, reads as running.
	 */
	static int getStatusMessage(int status)
	{
		if (DownloadStatus.isSuccess(status))
			return R.string.download_success;
		if (DownloadStatus.isError(status))
			return R.string.download_error;
		if (DownloadStatus.isPaused(status))
			return R.string.download_paused;
		if (status == 190)
			return R.string.download_pending;
		return R.string.download_running;
	}

	/**
	 * A failed download starts over from byte 0.
	 */
	static void handleErrorStatus(DownloadAdapter adapter, int downloadId, String filepath)
	{
		restartWithoutRange(adapter, downloadId, filepath);
	}

	/**
	 * Without range support the partial file cannot be continued, so the download starts over.
	 */
	static void restartWithoutRange(DownloadAdapter adapter, int downloadId, String filepath)
	{
		// Passing 0 as supportRange makes startDownload delete the file at filepath and reset
		// current_bytes to 0 before it queues the row.
		DownloadManagerHelper.startDownload(adapter.context, downloadId, 0, 0, filepath);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// attachToRoot is false because the ListView adds the view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.browser_downloads_item, parent, false);
		View button = view.findViewById(R.id.download_control);
		button.setTag(new DownloadViewHolder());
		// One listener serves each row view for all its rebinds; the holder, not the listener,
		// tells which download was clicked.
		button.setOnClickListener(new DownloadItemClickListener(this));
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		int control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
		// total_bytes is 0 when the size is unknown, and the progress bar then shows 0 instead of
		// dividing by zero; otherwise, e.g., 250 of 1000 bytes gives 25.
		long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
		long current = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		// A null or empty title falls back to a generic label.
		if (title == null || title.length() == 0)
			title = context.getString(R.string.download_unknown_filename);
		((TextView) view.findViewById(R.id.download_title)).setText(title);
		((TextView) view.findViewById(R.id.download_status)).setText(context.getString(getStatusMessage(status)) + "  "
				+ Formatter.formatFileSize(context, current) + "/" + Formatter.formatFileSize(context, total));
		((ProgressBar) view.findViewById(R.id.download_progress)).setProgress(total > 0 ? (int) (current * 100 / total) : 0);

		// The holder is rewritten on every bind because a recycled view may have shown another
		// download.
		Button button = (Button) view.findViewById(R.id.download_control);
		((DownloadViewHolder) button.getTag()).downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		// The labels follow DownloadItemClickListener: 4xx/5xx retries, paused or status 0
		// resumes, a running row toggles its control or, without range support, starts over.
		button.setVisibility(DownloadStatus.isSuccess(status) ? View.GONE : View.VISIBLE);
		// The order matters: the error test comes before the paused test, e.g. status 404 with
		// control 1 shows retry, not resume.
		if ((status >= 400 && status < 600) || (control == 0 && cursor.getInt(cursor.getColumnIndexOrThrow("supportrange")) == 0))
			button.setText(R.string.retry);
		else if (DownloadStatus.isPaused(status) || status == 0 || control == 1)
			button.setText(R.string.download_resume);
		else
			button.setText(R.string.download_pause);
	}

	Context context;
}
