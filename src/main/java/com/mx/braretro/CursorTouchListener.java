/*
 * Touch listener bound to an MxEditText that makes its editText cursor visible on any touch,
 * leaving focus and the touch itself to the field.
 */
package com.mx.braretro;

import android.view.MotionEvent;
import android.view.View;

final class CursorTouchListener implements View.OnTouchListener {

	private MxEditText editor;

	CursorTouchListener(MxEditText editor) {
		this.editor = editor;
	}

	/**
	 * Touching the field shows its cursor; the touch still goes on to the field.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		editor.editText.setCursorVisible(true);
		return false;
	}
}
