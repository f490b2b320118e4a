package com.mx.garralia.baseui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Labels the window in the middle of the gallery with its page title.
 */
final class WindowSelectedListener implements AdapterView.OnItemSelectedListener {

    private MultiWindows windows;

    WindowSelectedListener(MultiWindows windows) {
        this.windows = windows;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        view.setContentDescription((CharSequence)windows.titles.get(position));
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
