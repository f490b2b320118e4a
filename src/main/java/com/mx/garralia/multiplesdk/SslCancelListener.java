/*
 * Treats dismissing the SSL warning dialog by back key or outside touch like its cancel button,
 * cancelling the stored handler.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnCancelListener {
	private MxWebViewClient clientView;
	private SslErrorHandler handler;

	SslCancelListener(MxWebViewClient view, SslErrorHandler h) {
		clientView = view;
		handler = h;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		handler.cancel();
	}
}
