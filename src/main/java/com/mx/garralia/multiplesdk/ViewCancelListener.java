/*
 * On cancelling the certificate dialog, clears it from the view and returns to the page-info
 * dialog through showPageInfo(false).
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ViewCancelListener implements DialogInterface.OnCancelListener {
	private MxWebClientView webClientView;

	ViewCancelListener(MxWebClientView view) {
		webClientView = view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		webClientView.clearCertificateDialog();
		webClientView.showPageInfo(false);
	}
}
