/*
 * When the dialog is cancelled, closes the page-info dialog and, if it came from an SSL error,
 * shows the SSL error dialog again from the error state stored on the view.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ReloadOnCancelListener implements DialogInterface.OnCancelListener {
	private MxWebClientView webClientView;
	private boolean fromSslError;
	
	ReloadOnCancelListener(MxWebClientView view, boolean fromSslError) {
		webClientView = view;
		this.fromSslError = fromSslError;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		webClientView.clearPageInfoDialog();
		if (fromSslError) {
			webClientView.showSslErrorDialog(webClientView.sslErrorView, webClientView.sslErrorHandler,
					webClientView.sslError);
		}
	}
}
