/*
 * When a bookmark row is tapped, this opens the folder in place or opens the bookmark's page,
 * using the tag that the cursor adapter's bindView set.
 */
package com.mx.garralia.bookmark;

import android.view.View;
import android.widget.AdapterView;

import com.mx.calnovan.Logger;

/**
 * when bookmark item clicked, enter the bookmark folder or open the bookmark page
 * 
 */
final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	
	// bookmark client view
	private BookmarkClientView clientView;
	
	BookmarkItemClickListener(BookmarkClientView clientView) {
		this.clientView = clientView;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		BookmarkItemInfo bi = (BookmarkItemInfo)v.getTag();
		if(bi != null) {
			if(bi.isFolder) {
				// to folder
				clientView.adapter.changeCursor(BookmarkDb.queryChildren(id));
				clientView.getActivity().startManagingCursor(clientView.adapter.getCursor());
				BookmarkClientView.currentFolderId = id;
				BookmarkClientView.currentFolderTitle = bi.title;
			} else {
				// to webpage
				BookmarkClientView.openUrl(clientView, bi.url);
			}
		} else {
			Logger.error("BookmarkClientView", "onItemClick(), bookmark model is null");
		}
	}
}
