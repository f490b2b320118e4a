/*
 * Builds and handles the long-press menu of the bookmark list. onShowContextMenu reads the
 * BookmarkItemInfo that the cursor adapter's bindView left in the row's tag, then inflates either
 * the folder menu or the bookmark menu. onContextMenuItemSelected reads the same tag to edit,
 * delete or open the row, or to add it to quick dial. Both methods cast menuInfo to
 * AdapterContextMenuInfo, so the menu must come from an AdapterView.
 */
package com.mx.garralia.bookmark;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.navigation.QuickDialDatabase;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;
import com.mx.calnovan.Logger;

final class BookmarkContextMenuListener implements ContextMenuListener {
	
	// bookmark client view
	private BookmarkClientView clientView;
	
	BookmarkContextMenuListener(BookmarkClientView clientView) {
		this.clientView = clientView;
	}

	@Override
	public final void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The tag holds the title and url as they were when the row was last bound, not a fresh
		// database read.
		BookmarkItemInfo itemInfo = (BookmarkItemInfo) adapterContextMenuInfo.targetView.getTag();		
		if(itemInfo == null) {
			Logger.error("BookmarkClientView", "onMxMenuItemClick(); bookmark model is null");
			return;
		}
		
		switch (item.getId()) {
		case R.id.bm_edit: {
			Bundle data = new Bundle();
			data.putBoolean("edit", true);
			data.putString("title", itemInfo.title);
			data.putLong("parent", itemInfo.parentId);
			// The edit view gets the row's id and parent. 'isFolder' is put only for folders and
			// 'url' only for bookmarks, so either key may be missing from the bundle.
			data.putLong("_id", itemInfo.id);
			
			// folders don't have url
			if (itemInfo.isFolder) {
				data.putBoolean("isFolder", true);
			} else {
				data.putString("url", itemInfo.url);
			}
			BookmarkActivity activity =
					(BookmarkActivity) clientView.getActivity();
			activity.getPageManager().showTab(activity.createEditView(data));
		}
			break;

		case R.id.bm_delete: {
			if (itemInfo.isFolder) {
				// For a folder, BookmarkDb removes the whole subtree in one transaction, deleting
				// the children before the folder itself.
				BookmarkDb.deleteBookmarkWithChildren(itemInfo.id);
			} else {
				BookmarkDb.deleteBookmark(itemInfo.id);
			}
			// update the result set
			clientView.adapter.getCursor().requery();
			// Requerying the current cursor drops the deleted row, and the notify call makes the
			// list rebind its visible rows.
			clientView.adapter.notifyDataSetChanged();
		}
			break;
		
		case R.id.open_new_tab_in_url_background:
			BookmarkClientView.openUrlInBackground(itemInfo.url);
			break;
		case R.id.open_new_tab_in_url:
			BookmarkClientView.openUrl(clientView, itemInfo.url);
			break;
		case R.id.add_quick_open:
			QuickDialDatabase.addQuickDial(clientView.getContext(), itemInfo.title, itemInfo.url);
			break;
		}
	}
	
	@Override
	public final boolean onShowContextMenu(ContextMenuView menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		BookmarkItemInfo itemInfo = (BookmarkItemInfo) adapterContextMenuInfo.targetView.getTag();
		if(itemInfo != null) {
			MxMenuInflater inflater = new MxMenuInflater(clientView.getContext());			
			if (itemInfo.isFolder) {
				inflater.inflate(R.xml.bookmark_contextmenu_folder, menu);
			} else {
				inflater.inflate(R.xml.bookmark_contextmenu_item, menu);
			}
		} else {
			Logger.error("BookmarkClientView", "onCreateMxContextMenu(), bookmark model is null");
		}	
		// Returns true whether or not a tag was found; with no tag, nothing is inflated.
		return true;
	}
	
}
