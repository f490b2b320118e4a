package com.mx.garralia.baseui;

import android.view.View;

/**
 * Tapping the address panel shows the clear button and gives the editor focus.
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
        addressPanel.clearButton.setVisibility(View.VISIBLE);
        AddressPanel.enableEditing(addressPanel, true);
    }
}
