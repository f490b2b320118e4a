/*
 * Receives a picked menu entry together with the menu info of its target view.
 */
package com.mx.braretro;

import android.view.ContextMenu;

public abstract interface MenuCallback {

	public abstract void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo menuInfo);
}
