/*
 * When the form-resubmission dialog is cancelled, tells the page not to resend and clears both
 * pending messages, so a later onFormResubmission can open a new dialog.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class DontResendCancelListener implements DialogInterface.OnCancelListener {
	private MxWebViewClient clientView;

	DontResendCancelListener(MxWebViewClient view) {
		clientView = view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (clientView.mDontResend != null) {
			clientView.mDontResend.sendToTarget();
			clientView.mDontResend = clientView.mResend = null;
		}
	}
}
