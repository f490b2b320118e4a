/*
 * A Runnable that carries one download's URL, user agent, content disposition, MIME type and
 * length, and on run passes them all to DownloadUtils.startDownloadWithDefaults together with the
 * DownloadActivity. The fields are set once in the constructor and only read in run.
 */
package com.mx.garralia.download;

/**
 * Enqueues, on the UI thread, the download whose headers HeaderFetchThread has read: enqueueDownload
 * may show a dialog.
 */
final class EnqueueDownloadTask implements Runnable
{
	EnqueueDownloadTask(DownloadActivity activity, String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		this.activity = activity;
		this.url = url;
		this.userAgent = userAgent;
		this.contentDisposition = contentDisposition;
		this.mimetype = mimetype;
		this.contentLength = contentLength;
	}

	@Override
	public final void run()
	{
		DownloadUtils.startDownloadWithDefaults(activity, url, userAgent, contentDisposition, mimetype, contentLength);
	}

	private DownloadActivity activity;
	private String url;
	private String userAgent;
	private String contentDisposition;
	private String mimetype;
	private long contentLength;
}
