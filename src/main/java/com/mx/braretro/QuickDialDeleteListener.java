package com.mx.braretro;

import android.view.View;

final class QuickDialDeleteListener implements View.OnFocusChangeListener {

	private MxEditText editor;

	QuickDialDeleteListener(MxEditText editor) {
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
