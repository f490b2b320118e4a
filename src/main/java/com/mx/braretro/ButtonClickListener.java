/*
 * Turns a button click into a ClickCallback command carrying an id and the parent view.
 */
package com.mx.braretro;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {

	private int id;
	private ClickCallback listener;
	private int defaultId;
	private View parent;

	/**
	 * @param buttonId 菜单创建的按钮上挂的id
	 * @param defaultId buttonId为0时使用的id
	 */
	ButtonClickListener(int buttonId, ClickCallback listener, View parent,int defaultId) {
		this.id = buttonId;
		this.listener = listener;
		this.parent = parent;
		this.defaultId = defaultId;
	}

	@Override
	public final void onClick(View v) {
		// An id of 0 falls back to the default, e.g. buttonId 0 with defaultId 7 sends command 7.
		if (id != 0) {
			listener.onCommand(id, parent);
		} else {
			listener.onCommand(defaultId, parent);
		}
	}
}
