/*
 * Continue button of the SSL warning dialog: tells the handler to proceed, so the page loads
 * despite the certificate errors listed.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedClickListener implements DialogInterface.OnClickListener {
	private MxWebViewClient clientView;
	private SslErrorHandler handler;

	SslProceedClickListener(MxWebViewClient view, SslErrorHandler h) {
		clientView = view;
		handler = h;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.proceed();
	}
}
