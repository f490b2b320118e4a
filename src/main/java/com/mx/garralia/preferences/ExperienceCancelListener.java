/*
 * Cancel button of the experience dialog: it only dismisses the dialog and never calls the
 * preference's callSuperOnClick, which the confirm listener does.
 */
package com.mx.garralia.preferences;

import android.content.DialogInterface;

final class ExperienceCancelListener implements DialogInterface.OnClickListener {

	private DialogCheckBoxPreference preference;

	ExperienceCancelListener(DialogCheckBoxPreference preference) {
		this.preference = preference;
	}

	/**
	 * The box stays off.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
