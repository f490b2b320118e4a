/*
 * Keeps the popup's title text and close button in step with the gallery's selected window.
 */
package com.mx.garralia.baseui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

/**
 * Shows the page title of the window in the middle of the gallery above it, and lets the close
 * button beside the title remove that window.
 */
final class WindowSelectedListener implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private MultiWindows windows;
    /**
     * Last selected gallery position, used by the close button; it is 0 until a selection arrives.
     */
    private int position;

    WindowSelectedListener(MultiWindows windows) {
        this.windows = windows;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.position = position;
        // The title and close button live in the gallery's parent view and are found by id on each
        // selection. titles needs an entry for every gallery position, in adapter order.
        View content = (View)parent.getParent();
        ((TextView)content.findViewById(R.id.title)).setText((CharSequence)windows.titles.get(position));
        // The same listener is set again on each selection, so a click always removes the most
        // recently selected position.
        content.findViewById(R.id.mw_close).setOnClickListener(this);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    @Override
    public final void onClick(View v) {
        MultiWindows.removeWindow(windows, position);
    }
}
