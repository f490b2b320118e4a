/*
 * Read-only entry contract; MxMenuItemImpl implements it, and ContextMenuBase casts entries to it.
 */
package com.mx.braretro;

/**
 * One entry of a menu. The id is the command id, or the android:id of a menu XML item.
 */
public abstract interface ContextMenuItem {

	public abstract int getId();

	public abstract boolean isVisible();
}
