package com.mx.braretro;

import android.view.ContextMenu;
import android.view.View;

/**
 * Fills the context menu of a view and then receives the entry picked from it.
 */
public abstract interface ContextMenuListener extends MenuCallback {

	/**
	 * The menu is shown only when this returns true and at least one entry was added.
	 */
	public abstract boolean onShowContextMenu(ContextMenuView menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
