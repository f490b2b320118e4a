/*
 * Restore button beside the home page field: it overwrites whatever has been typed into the
 * EditText with one fixed address.
 */
package com.mx.garralia.preferences;

import android.view.View;
import android.widget.EditText;

final class RestoreHomePageClickListener implements View.OnClickListener {

	private EditText editText;
	private DefaultHomePagePreference preference;

	RestoreHomePageClickListener(DefaultHomePagePreference preference, EditText editText) {
		this.preference = preference;
		this.editText = editText;
	}

	/**
	 * Puts the default home page into the field. Nothing is stored until the dialog is confirmed.
	 */
	public final void onClick(View v) {
		this.editText.setText("http://www.homepage.example");
	}
}
