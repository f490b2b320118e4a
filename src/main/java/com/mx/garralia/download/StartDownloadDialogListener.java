/*
 * Keeps every value of the pending download, plus the name field of the confirm dialog. On a click
 * it reads the field and passes everything to DownloadUtils.enqueueDownload. The field is read at
 * click time, so any edit made in the dialog is what gets enqueued.
 */
package com.mx.garralia.download;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mx.braretro.MxActivity;

/**
 * OK button of the download confirm dialog. The name typed in the dialog is enqueued as the file
 * name, and the download activity is opened.
 */
final class StartDownloadDialogListener implements DialogInterface.OnClickListener
{
	StartDownloadDialogListener(MxActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength,
			EditText editName, int visibility)
	{
		this.activity = activity;
		this.url = url;
		this.userAgent = userAgent;
		this.contentDisposition = contentDisposition;
		this.mimetype = mimetype;
		this.contentLength = contentLength;
		this.editName = editName;
		this.visibility = visibility;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// An empty field gives an empty name, which is passed on as it is.
		String filename = editName.getText().toString();
		// The true flag and the visibility value go to enqueueDownload unchanged; the clicked
		// button is not checked.
		DownloadUtils.enqueueDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength, true, filename, visibility);
	}

	private MxActivity activity;
	private String url;
	private String userAgent;
	private String contentDisposition;
	private String mimetype;
	private long contentLength;
	private EditText editName;
	private int visibility;
}
