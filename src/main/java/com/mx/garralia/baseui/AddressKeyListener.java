package com.mx.garralia.baseui;

import android.view.KeyEvent;
import android.view.View;

final class AddressKeyListener
    implements android.view.View.OnKeyListener
{
    private AddressPanel addressPanel;

    AddressKeyListener(AddressPanel addresspanel)
    {
        super();
        addressPanel = addresspanel;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // The event action is not checked, so Enter runs onEnterPressed for each Enter key event
        // and consumes it. All other keys pass through.
        switch(i)
        {
        case KeyEvent.KEYCODE_ENTER:
        	AddressPanel.submitAddress(addressPanel);
            return true;

        }
        return false;
    }
}
