/*
 * Sends each completed edit of the address text to AddressPanel.onAddressTextChanged along with
 * the panel. The before-change and on-change callbacks do nothing, so only the final text is acted
 * on.
 */
package com.mx.garralia.baseui;

import android.text.Editable;
import android.text.TextWatcher;

final class AddressTextWatcher
    implements TextWatcher
{
    private AddressPanel addressPanel;

    AddressTextWatcher(AddressPanel addresspanel)
    {
        super();
        addressPanel = addresspanel;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        AddressPanel.onAddressTextChanged(addressPanel, editable);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
