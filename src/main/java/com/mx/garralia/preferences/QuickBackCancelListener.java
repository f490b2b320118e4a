/*
 * Cancel button of the quick-back dialog: it dismisses the dialog without calling callSuperOnClick
 * or toggleWebViewLoadMode.
 */
package com.mx.garralia.preferences;

import android.content.DialogInterface;

final class QuickBackCancelListener implements DialogInterface.OnClickListener {

	private DialogCheckBoxPreference preference;

	QuickBackCancelListener(DialogCheckBoxPreference preference) {
		this.preference = preference;
	}

	/**
	 * The load mode stays as it is.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
