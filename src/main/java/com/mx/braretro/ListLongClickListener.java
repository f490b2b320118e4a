/*
 * Long-click listener installed for an MxListView; it does nothing but consume the event by
 * returning true.
 */
package com.mx.braretro;

import android.view.View;

final class ListLongClickListener implements View.OnLongClickListener {

	private MxListView listView;

	ListLongClickListener(MxListView listView) {
		this.listView = listView;
	}

	/**
	 * A long press on the list outside its rows is consumed, so no menu opens without a row's menu
	 * info. A row's long press reaches MxMainFrameLayout through the list's own handling.
	 */
	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
