package com.mx.garralia.baseui;

import android.view.View;

/**
 * Tapping the address panel shows the clear button (0 is VISIBLE) and gives the editor focus.
 */
final class AddressPanelClickListener
    implements android.view.View.OnClickListener
{
    private AddressPanel addressPanel;

    AddressPanelClickListener(AddressPanel addresspanel)
    {
        super();
        addressPanel = addresspanel;
    }

    @Override
    public final void onClick(View view)
    {
        addressPanel.clearButton.setVisibility(0);
        AddressPanel.enableEditing(addressPanel, true);
    }
}
