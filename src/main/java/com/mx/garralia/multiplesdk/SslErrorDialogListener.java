/*
 * Button handler that returns to the SSL warning: it clears the view's stored SSL error, dismisses
 * the auth and certificate dialogs and refocuses the WebView, then reruns onReceivedSslError with
 * this listener's own copies of the arguments, which shows the warning again or cancels the
 * handler.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

final class SslErrorDialogListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;
	private WebView webView;
	private SslErrorHandler handler;
	private SslError error;
	
	SslErrorDialogListener(MxWebClientView view, WebView w,
			SslErrorHandler h, SslError err) {
		webClientView = view;
		webView = w;
		handler = h;
		error = err;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		webClientView.clearSslError();
		webClientView.dismissHttpAuthDialog();
		webClientView.dismissSSLCertDlg();
		webClientView.refocusWebView();
		webClientView.webViewClient.onReceivedSslError(webView, handler, error);
	}
}
