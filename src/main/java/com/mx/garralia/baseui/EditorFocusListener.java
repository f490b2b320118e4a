/*
 * Wraps the address editor's focus listener: it hides the cursor when focus is lost, then calls
 * the wrapped listener.
 */
package com.mx.garralia.baseui;

import android.view.View;

/**
 * Wraps the address editor's own focus listener; the cursor is hidden when the editor loses
 * focus.
 */
final class EditorFocusListener implements View.OnFocusChangeListener {

    private ProgressTextView progressTextView;
    private View.OnFocusChangeListener listener;

    EditorFocusListener(ProgressTextView progressTextView, View.OnFocusChangeListener listener) {
        this.progressTextView = progressTextView;
        this.listener = listener;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does not make the cursor visible here.
        if (!hasFocus) {
            progressTextView.getTextView().setCursorVisible(false);
        }
        // The wrapped listener may be null; when it is present it is always called after the
        // cursor change.
        if (listener != null) {
            listener.onFocusChange(v, hasFocus);
        }
    }
}
