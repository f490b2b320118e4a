/*
 * Supplies the long-press menu for rows of the synced tab list and acts on the chosen entry. The
 * entries open the row's URL in a new tab, add the row to quick dial, or open BookmarkActivity to
 * save the row as a new bookmark. Row data is read back from the row's views, not from tabList, so
 * each action uses what the row currently displays.
 */
package com.mx.garralia.tabsync;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.navigation.QuickDialDatabase;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;

final class SyncTabContextMenuListener implements ContextMenuListener {

	private MxSyncTabClientView clientView;

	SyncTabContextMenuListener(MxSyncTabClientView clientView) {
		this.clientView = clientView;
	}

	@Override
	public boolean onShowContextMenu(ContextMenuView view, View anchorView, ContextMenu.ContextMenuInfo info) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) info;
		// Rows whose adapter id is 0 get no menu items; SyncTabItemClickListener also ignores taps
		// on id 0 rows.
		if (menuInfo.id != 0L) {
			(new MxMenuInflater(clientView.getContext())).inflate(R.xml.sync_tab_contextmenu, view);
		}
		return true;
	}

	@Override
	public void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo info) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) info;
		switch (item.getId()) {
		case R.id.open_new_tab_in_url: {
			TextView tv;
			CharSequence text;
			// If the URL text is empty, nothing opens.
			tv = ((TextView) menuInfo.targetView.findViewById(R.id.sync_tab_url));
			text = tv.getText();
			if (!TextUtils.isEmpty(text)) {
				clientView.openUrlInNewTab(text.toString(), true);
			}
			break;
		}
		case R.id.add_quick_open: {
			SyncTabRowView holder;
			// This case requires the row view itself to be a SyncTabRowView with
			// urlView and titleView. Any other row view throws ClassCastException.
			holder = (SyncTabRowView) menuInfo.targetView;
			QuickDialDatabase.addQuickDial(clientView.getContext(), holder.titleView.getText().toString(), holder.urlView.getText().toString());
			break;
		}
		case R.id.add_to_bookmark: {
			TextView tv;
			CharSequence title;
			CharSequence url;
			Intent intent;
			tv = ((TextView) menuInfo.targetView.findViewById(R.id.sync_tab_url));
			url = tv.getText();
			tv = ((TextView) menuInfo.targetView.findViewById(R.id.sync_tab_title));
			title = tv.getText();
			intent = new Intent();
			// Unlike the open case, this case passes an empty url or title on to BookmarkActivity
			// without checking it.
			intent.setClass(clientView.getActivity(), BookmarkActivity.class);
			intent.putExtra("new", true);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			clientView.getActivity().startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
}
