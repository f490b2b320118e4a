/*
 * Cancelling the dialog closes the SSL certificate dialog, clears the SSL error and the HTTP
 * authentication dialog on the owner, and stops loading.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	private MxWebClientView owner;
	
	DialogCancelListener(MxWebClientView webClientView) {
		owner = webClientView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.dismissSSLCertDlg();
		owner.clearSslError();
		owner.dismissHttpAuthDialog();
		owner.stop();
	}

}
