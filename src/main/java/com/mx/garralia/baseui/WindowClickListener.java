/*
 * Passes a click in the window gallery to the MultiWindows listener as a tab switch.
 */
package com.mx.garralia.baseui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a window switches to it.
 */
final class WindowClickListener implements AdapterView.OnItemClickListener {

    private MultiWindows windows;

    WindowClickListener(MultiWindows windows) {
        this.windows = windows;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // With no listener set, clicks do nothing.
        if (windows.listener != null) {
            windows.listener.onTabSwitched(position);
        }
    }
}
