/*
 * Contract for an activity's options menu. Entries are added by title and icon or as a
 * ContextMenuItem, and changed in place by id; the menu can also be laid out, toggled or
 * dismissed.
 */
package com.mx.braretro;

import android.graphics.drawable.Drawable;

/**
 * Options menu of an activity, created by MxActivity.createToolBar.
 */
public abstract interface ToolBar {

	public abstract void addItem(CharSequence title, Drawable icon, int id);

	public abstract void addItem(ContextMenuItem item);

	/**
	 * The entry with id takes newId, the icon resource and the title.
	 */
	public abstract void setItem(int id, int newId, int icon, String title);

	public abstract void updateLayout();

	/**
	 * Shows the menu when it is closed and closes it when it is shown.
	 */
	public abstract void hide();

	public abstract void dismiss();
}
