/*
 * Handles the choice in a two-item download dialog: item 0 starts a download through DownloadUtils
 * with the stored request details, and item 1 asks the system to open the URL as the stored MIME
 * type.
 */
package com.mx.garralia.multiplesdk;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mx.garralia.download.DownloadUtils;
import com.mx.calnovan.Logger;

final class DownloadOptionClickListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;
	private String url, userAgent, contentDisposition, filename, mimeType;
	private long contentLength;

	DownloadOptionClickListener(MxWebClientView clientView, String url,
			String ua, String cd, String fn, long length, String mime) {
		webClientView = clientView;
		this.url = url;
		userAgent = ua;
		contentDisposition = cd;
		filename = fn;
		contentLength = length;
		mimeType = mime;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			DownloadUtils.startDownload(webClientView.getActivity(), url, userAgent, contentDisposition,
					mimeType, contentLength);
			break;
		case 1:
			try {
				Intent intent = new Intent(
						Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimeType);
				webClientView.getActivity().startActivity(intent);
			} catch (final ActivityNotFoundException exception) {
				Logger.errorThrowable("MxWebClientView",
						exception.getMessage(), exception.fillInStackTrace());
			}
			break;
		// Any other value is ignored, including the negative button constants a dialog passes for
		// its buttons.
		default:
			break;
		}
	}
}
