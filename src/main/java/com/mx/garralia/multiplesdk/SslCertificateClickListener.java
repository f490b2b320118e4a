/*
 * Certificate button of the SSL warning dialog: passes the same WebView, handler and error on to
 * the web client view's showSslErrorDialog. The handler is not answered here; that is left to the
 * dialog shown next.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

final class SslCertificateClickListener implements DialogInterface.OnClickListener {
	private MxWebViewClient clientView;
	private WebView webView;
	private SslErrorHandler handler;
	private SslError error;

	SslCertificateClickListener(MxWebViewClient view, WebView w,
			SslErrorHandler h, SslError err) {
		clientView = view;
		webView = w;
		handler = h;
		error = err;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		clientView.webClientView.showSslErrorDialog(webView, handler, error);
	}
}
