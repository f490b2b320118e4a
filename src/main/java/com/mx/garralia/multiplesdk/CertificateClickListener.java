/*
 * Dialog button handler that closes the page-info dialog, then reopens the dialog that led to it:
 * the stored SSL error dialog when fromSslError is set, otherwise the certificate dialog if the
 * page has a certificate.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class CertificateClickListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;
	private boolean fromSslError;
	
	CertificateClickListener(MxWebClientView view, boolean fromSslError) {
		webClientView = view;
		this.fromSslError = fromSslError;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		webClientView.clearPageInfoDialog();
		if (fromSslError) {
			webClientView.showSslErrorDialog(webClientView.sslErrorView, webClientView.sslErrorHandler,
					webClientView.sslError);
		} else {
			if (webClientView.webView.getCertificate() != null) {
				webClientView.showCertificate();
			}
		}
	}
}
