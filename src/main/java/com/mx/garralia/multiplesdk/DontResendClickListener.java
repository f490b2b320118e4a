/*
 * Negative-button handler of the form-resubmission dialog: sends the pending don't-resend message
 * once, then nulls both messages so a later dialog is accepted.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class DontResendClickListener implements DialogInterface.OnClickListener {
	private MxWebViewClient clientView;

	DontResendClickListener(MxWebViewClient view) {
		clientView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (clientView.mDontResend != null) {
			clientView.mDontResend.sendToTarget();
			clientView.mDontResend = clientView.mResend = null;
		}
	}
}
