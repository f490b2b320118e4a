/*
 * Download table URI plus status-code tests shared by the download classes. 2xx counts as success
 * (isSuccess and isCompleted run the same test), 4xx, 5xx and 0 count as errors, and 700 means
 * paused.
 */
package com.mx.garralia.download;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadStatus implements BaseColumns {
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.mx.garralia.free.mx100000000447.downloadprovider/download");

	private DownloadStatus() {
	}

	public static boolean isSuccess(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	public static boolean isError(int statusCode) {
		return (statusCode >= 400 && statusCode < 600) || statusCode == 0;
	}
	
	public static boolean isPaused(int statusCode) {
		return statusCode == 700;
	}
	
	public static boolean isCompleted(int status) {
        return status >= 200 && status < 300;
    }
}
