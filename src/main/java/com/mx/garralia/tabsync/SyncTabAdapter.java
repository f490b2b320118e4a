/*
 * Feeds the client view's tabList to a list: each row is a SyncTabRowView showing one TabItem's
 * title and url, and the bookmark background from MxSyncTabClientView is set again on every bind.
 */
package com.mx.garralia.tabsync;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over MxSyncTabClientView.tabList. Row ids start at 1, so the listeners' id 0 test
 * never hides a tab.
 */
final class SyncTabAdapter extends BaseAdapter {

	private MxSyncTabClientView clientView;

	SyncTabAdapter(MxSyncTabClientView clientView) {
		this.clientView = clientView;
	}

	@Override
	public final int getCount() {
		return clientView.tabList.size();
	}

	@Override
	public final Object getItem(int position) {
		return clientView.tabList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Position 0 gives id 1, and position 4 gives id 5.
		return position + 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SyncTabRowView row;
		if (convertView == null) {
			row = new SyncTabRowView(clientView.getContext());
		} else {
			// A recycled view is cast back, which holds as long as this adapter only ever makes
			// SyncTabRowView rows; every tabList entry must be a TabItem for the cast below.
			row = (SyncTabRowView) convertView;
		}
		TabItem tab = (TabItem) clientView.tabList.get(position);
		row.setBackgroundDrawable(MxSyncTabClientView.getBookmarkBackground(clientView));
		row.titleView.setText(tab.title);
		row.urlView.setText(tab.url);
		return row;
	}
}
