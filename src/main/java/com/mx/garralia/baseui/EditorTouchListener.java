/*
 * Makes the editor's cursor visible at the start of each touch, then hands the event to the
 * wrapped listener, whose answer decides whether the touch is consumed.
 */
package com.mx.garralia.baseui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Wraps the address editor's own touch listener; touching the editor shows the cursor.
 */
final class EditorTouchListener implements View.OnTouchListener {

    private ProgressTextView progressTextView;
    private View.OnTouchListener listener;

    EditorTouchListener(ProgressTextView progressTextView, View.OnTouchListener listener) {
        this.progressTextView = progressTextView;
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            progressTextView.getTextView().setCursorVisible(true);
        }
        // With no wrapped listener this returns false, so the touch is not consumed and the
        // editor's own handling still runs.
        return listener != null && listener.onTouch(v, event);
    }
}
