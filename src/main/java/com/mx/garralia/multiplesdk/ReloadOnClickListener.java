/*
 * Button handler that closes the page-info dialog and, when it came from an SSL error, reopens the
 * SSL error dialog from the view, handler and error saved on the web client view.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ReloadOnClickListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;
	private boolean fromSslError;
	
	ReloadOnClickListener(MxWebClientView view, boolean fromSslError) {
		webClientView = view;
		this.fromSslError = fromSslError;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		webClientView.clearPageInfoDialog();
		if (fromSslError) {
			webClientView.showSslErrorDialog(webClientView.sslErrorView, webClientView.sslErrorHandler,
					webClientView.sslError);
		}
	}
}
