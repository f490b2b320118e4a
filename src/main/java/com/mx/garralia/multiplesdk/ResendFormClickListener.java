/*
 * Positive-button handler of the form-resubmission dialog: sends the pending resend message so the
 * form is posted again, then clears both messages.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class ResendFormClickListener implements DialogInterface.OnClickListener {
	private MxWebViewClient clientView;

	ResendFormClickListener(MxWebViewClient view) {
		clientView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (clientView.mResend != null) {
			clientView.mResend.sendToTarget();
			clientView.mDontResend = clientView.mResend = null;
		}
	}
}
