/*
 * Clear button listener of the address panel; it writes an empty string into the panel's text
 * view.
 */
package com.mx.garralia.baseui;

import android.view.View;

/**
 * The clear button empties the address editor.
 */
final class ClearButtonClickListener implements View.OnClickListener {

    private AddressPanel addressPanel;

    ClearButtonClickListener(AddressPanel addressPanel) {
        this.addressPanel = addressPanel;
    }

    @Override
    public final void onClick(View v) {
        addressPanel.progressTextView.textView.setText("");
    }
}
