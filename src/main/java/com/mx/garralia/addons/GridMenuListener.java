package com.mx.garralia.addons;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;

/**
 * MxGridView ignores the result of onCreateGridMenu and always reports the long press as
 * handled.
 */
public interface GridMenuListener {
	
	public abstract void onGridMenuItemSelected(ContextMenuItem menuItem);
	
	public abstract boolean onCreateGridMenu(ContextMenuView menuView);

}
