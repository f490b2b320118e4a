/*
 * ContextMenuView for the address panel's more button; it forwards each picked item's id to the
 * panel's click callback.
 */
package com.mx.garralia.baseui;

import android.view.ViewGroup;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;

/**
 * Menu of the address panel's more button; a picked entry goes to the panel's click callback as
 * a command.
 */
final class AddressFunctionMenu extends ContextMenuView {
    private AddressPanel addressPanel;

    AddressFunctionMenu(AddressPanel addresspanel, ViewGroup viewgroup, int i)
    {
        super(viewgroup, null, i);
        addressPanel = addresspanel;
    }

    @Override
    protected final void bindMenuItem(ContextMenuItem contextmenuitem)
    {
        // Only the item's id travels, and the panel itself is passed as the command's source.
        addressPanel.clickCallback.onCommand(contextmenuitem.getId(), addressPanel);
    }
}
