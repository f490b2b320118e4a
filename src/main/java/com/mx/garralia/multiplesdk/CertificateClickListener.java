package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class CertificateClickListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;
	private boolean retry;
	
	CertificateClickListener(MxWebClientView view, boolean b) {
		webClientView = view;
		retry = b;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		webClientView.clearPageInfoDialog();
		if (retry) {
			webClientView.showSslErrorDialog(webClientView.sslErrorView, webClientView.sslErrorHandler,
					webClientView.sslError);
		} else {
			if (webClientView.webView.getCertificate() != null) {
				webClientView.showCertificate();
			}
		}
	}
}
