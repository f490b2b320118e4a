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
        // Enter runs submitAddress on its key down only, and both of its key events are consumed.
        // All other keys pass through.
        switch(i)
        {
        case KeyEvent.KEYCODE_ENTER:
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
                AddressPanel.submitAddress(addressPanel);
            return true;

        }
        return false;
    }
}
