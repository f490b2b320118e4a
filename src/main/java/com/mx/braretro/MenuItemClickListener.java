/*
 * Item-click handler for a ContextMenuView's list: it maps the clicked position to an entry
 * through the menu's adapter and delivers that entry.
 */
package com.mx.braretro;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    private ContextMenuView menu;

    MenuItemClickListener(ContextMenuView menu) {
        this.menu = menu;
    }

    /**
     * The menu closes first. bindMenuItem then gives the subclass the picked entry, and the
     * listener, when there is one, gets it last.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContextMenuItem item = (ContextMenuItem)this.menu.adapter.getItem(position);
        this.menu.dismiss();
        this.menu.bindMenuItem(item);
        if (this.menu.listener != null) {
            // The entry must be an MxMenuItemImpl; menuInfo is whatever MenuItemBinder set on it,
            // otherwise null.
            this.menu.listener.onContextMenuItemSelected(item, ((MxMenuItemImpl)item).menuInfo);
        }
    }
}
