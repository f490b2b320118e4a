/*
 * Tells the activity's list adapter that its data changed so the rows are rebuilt; the adapter
 * must be a BaseAdapter.
 */
package com.mx.braretro;

import android.widget.BaseAdapter;

final class ListRefreshRunnable implements Runnable {

	private MxListActivity activity;

	ListRefreshRunnable(MxListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
	}
}
