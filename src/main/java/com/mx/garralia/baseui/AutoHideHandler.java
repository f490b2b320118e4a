/*
 * Handler that hides the float toolbar on its one message and ignores all others.
 */
package com.mx.garralia.baseui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hides the float toolbar (INVISIBLE) when the delayed message 65537 arrives.
 */
final class AutoHideHandler extends Handler {

    private FloatToolbar toolbar;

    AutoHideHandler(FloatToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 65537:
            // INVISIBLE keeps the toolbar's space in the layout, unlike GONE.
            toolbar.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }
}
