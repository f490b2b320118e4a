/*
 * Confirm button of the experience dialog: it only calls the preference's callSuperOnClick, the
 * step the cancel button leaves out, and does not dismiss the dialog itself.
 */
package com.mx.garralia.preferences;

import android.content.DialogInterface;

final class ExperienceConfirmListener implements DialogInterface.OnClickListener {

	private DialogCheckBoxPreference preference;

	ExperienceConfirmListener(DialogCheckBoxPreference preference) {
		this.preference = preference;
	}

	/**
	 * Joining the experience program turns the box on.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		this.preference.callSuperOnClick();
	}
}
