/*
 * Context menu for the address panel. It hands the parent view and the int to the superclass with
 * a null listener, and it leaves the binding of each item to AddressPanel.updateSearchEngineIcon.
 */
package com.mx.garralia.baseui;

import android.view.ViewGroup;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;

final class AddressContextMenu extends ContextMenuView {
    private AddressPanel addressPanel;

    AddressContextMenu(AddressPanel addresspanel, ViewGroup viewgroup, int i)
    {
        super(viewgroup, null, i);
        addressPanel = addresspanel;
    }

    @Override
    protected final void bindMenuItem(ContextMenuItem contextmenuitem)
    {
        AddressPanel.updateSearchEngineIcon(addressPanel, contextmenuitem);
    }
}
