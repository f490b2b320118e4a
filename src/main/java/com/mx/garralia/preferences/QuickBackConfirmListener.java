/*
 * Confirm button of the quick-back dialog: it may store a no-tip flag, then passes the click on
 * and switches the load mode.
 */
package com.mx.garralia.preferences;

import android.content.DialogInterface;

final class QuickBackConfirmListener implements DialogInterface.OnClickListener {

	private DialogCheckBoxPreference preference;

	QuickBackConfirmListener(DialogCheckBoxPreference preference) {
		this.preference = preference;
	}

	/**
	 * Switches the load mode. A checked "no tip" box stops the dialog for switches in the same
	 * direction: close_is_not_tip while fast load is on, open_is_not_tip while it is off.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		if (this.preference.quickBackCheckBox.isChecked()) {
			String key = this.preference.prefs.getBoolean("webview_load_mode", true) ? "close_is_not_tip" : "open_is_not_tip";
			this.preference.prefs.edit().putBoolean(key, true).commit();
		}
		// The no-tip key was chosen from webview_load_mode before these two calls, so it names the
		// mode being left; when that key is unset, its default of true picks close_is_not_tip.
		this.preference.callSuperOnClick();
		this.preference.toggleWebViewLoadMode();
	}
}
