/*
 * Context menu that binds each item to the layout's menuTarget through MenuItemBinder and
 * otherwise behaves as ContextMenuView.
 */
package com.mx.braretro;

import android.view.ViewGroup;

final class MainFrameContextMenu extends ContextMenuView {
    private MxMainFrameLayout layout;

    MainFrameContextMenu(MxMainFrameLayout layout, ViewGroup anchorParent, MenuCallback listener, int width) {
        super(anchorParent, listener, width);
        this.layout = layout;
    }

    @Override
    protected final void bindMenuItem(ContextMenuItem item) {
        MenuItemBinder.bind(item, this.layout.menuTarget);
    }
}
