/*
 * Confirms the SSL certificate dialog: it closes the dialog through the owner and then shows the
 * page information with true.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	private MxWebClientView view;
	
	ConfirmClickListener(MxWebClientView owner) {
		view = owner;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		view.dismissSSLCertDlg();
		view.showPageInfo(true);
	}

}
