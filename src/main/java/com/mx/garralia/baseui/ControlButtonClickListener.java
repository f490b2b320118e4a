/*
 * Click handler of the address panel's control button; it picks an action from the panel's numeric
 * state.
 */
package com.mx.garralia.baseui;

import android.view.View;

import com.mx.garralia.ClientViewCallback;

/**
 * The control button acts on the panel state it shows: 1 (loading) stops the page, 2 (loaded)
 * reloads it, and 0 (typing) and 3 (empty) open the typed text.
 */
final class ControlButtonClickListener implements View.OnClickListener {

    private AddressPanel addressPanel;

    ControlButtonClickListener(AddressPanel addressPanel) {
        this.addressPanel = addressPanel;
    }

    @Override
    public final void onClick(View v) {
        // state is read at click time, so the action follows the panel's current mode.
        switch (addressPanel.state) {
        // The cast needs the panel's callback to implement ClientViewCallback, or it throws
        // ClassCastException.
        case 1:
            ((ClientViewCallback)addressPanel.getCallback()).onStopRequested();
            break;
        case 2:
            ((ClientViewCallback)addressPanel.getCallback()).onRefreshRequested();
            break;
        // Any state other than 1 and 2, not only 0 and 3, submits the address.
        default:
            AddressPanel.submitAddress(addressPanel);
            break;
        }
    }
}
