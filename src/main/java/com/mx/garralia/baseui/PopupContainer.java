/*
 * Frame at the root of the multi-window popup that ties closing the popup to emptying
 * MultiWindows' window list and titles.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Content frame of the multi-window popup. The back key closes the popup, and however the popup
 * closes, its windows and titles are let go.
 */
final class PopupContainer extends FrameLayout {

    private MultiWindows windows;

    PopupContainer(MultiWindows windows, Context context) {
        super(context);
        this.windows = windows;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The down press goes to super unchanged; only the release dismisses, and it is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            windows.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching follows every way of closing, not only the back key. Both lists are cleared
        // together, so titles stay index-aligned with the adapter's windows.
        windows.adapter.clear();
        windows.titles.clear();
    }
}
