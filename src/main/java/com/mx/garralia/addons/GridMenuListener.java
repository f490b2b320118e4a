package com.mx.garralia.addons;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;

/**
 * MxGridView ignores the result of onGridItemLongPress and always reports the long press as
 * handled.
 */
public interface GridMenuListener {
	
	public abstract void onGridMenuCreated(ContextMenuItem contextMenu);
	
	public abstract boolean onGridItemLongPress(ContextMenuView menuView);

}
