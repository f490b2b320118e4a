/*
 * Button handler that clears the certificate dialog from the view and reopens the page-info dialog
 * with showPageInfo(false), as cancelling does.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ViewResetClickListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;

	ViewResetClickListener(MxWebClientView view) {
		webClientView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		webClientView.clearCertificateDialog();
		webClientView.showPageInfo(false);
	}
}
