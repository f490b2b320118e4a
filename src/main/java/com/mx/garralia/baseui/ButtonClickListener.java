/*
 * Click listener for one float toolbar button; it holds the command id that the button sends.
 */
package com.mx.garralia.baseui;

import android.view.View;

import com.mx.braretro.ClickCallback;

/**
 * Click on a float toolbar button: the command goes to the button's callback and the
 * toolbar hides again after its delay.
 */
final class ButtonClickListener implements View.OnClickListener {

    private FloatToolbar toolbar;
    private ClickCallback callback;
    private int commandId;

    ButtonClickListener(FloatToolbar toolbar, ClickCallback callback, int commandId) {
        this.toolbar = toolbar;
        this.callback = callback;
        this.commandId = commandId;
    }

    @Override
    public final void onClick(View v) {
        // The command is sent first, with the clicked view as its source, and the hide is
        // scheduled after it.
        callback.onCommand(commandId, v);
        toolbar.scheduleHide();
    }
}
