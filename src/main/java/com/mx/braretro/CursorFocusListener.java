/*
 * Focus listener bound to an MxEditText; it ties editText's cursor visibility to the focus state
 * it is told about.
 */
package com.mx.braretro;

import android.view.View;

final class CursorFocusListener implements View.OnFocusChangeListener {

	private MxEditText editor;

	CursorFocusListener(MxEditText editor) {
		this.editor = editor;
	}

	/**
	 * The cursor shows only while the field has focus.
	 */
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		editor.editText.setCursorVisible(hasFocus);
	}
}
