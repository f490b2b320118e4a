/*
 * Click listener bound to an MxEditText that empties its editText, whichever view reported the
 * click.
 */
package com.mx.braretro;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {

	private MxEditText editor;

	ClearTextClickListener(MxEditText editor) {
		this.editor = editor;
	}

	@Override
	public final void onClick(View v) {
		editor.editText.setText("");
	}
}
