/*
 * Stores menu info on an entry, which must be an MxMenuItemImpl.
 */
package com.mx.braretro;

import android.view.ContextMenu;

final class MenuItemBinder {

	static void bind(ContextMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		((MxMenuItemImpl)item).menuInfo = menuInfo;
	}
}
