package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ReloadOnCancelListener implements DialogInterface.OnCancelListener {
	private MxWebClientView webClientView;
	private boolean retry;
	
	ReloadOnCancelListener(MxWebClientView view, boolean b) {
		webClientView = view;
		retry = b;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		webClientView.clearPageInfoDialog();
		if (retry) {
			webClientView.showSslErrorDialog(webClientView.sslErrorView, webClientView.sslErrorHandler,
					webClientView.sslError);
		}
	}
}
