/*
 * Chooses the cursor for each filter text, reading the shown folder from BookmarkClientView's
 * static state at query time.
 */
package com.mx.garralia.bookmark;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

/**
 * Runs the search of the bookmark list: an empty text shows the current folder again, any other
 * text searches all bookmarks. The text is kept for the adapter to highlight.
 */
final class BookmarkFilterQueryProvider implements FilterQueryProvider {

	private BookmarkCursorAdapter adapter;

	// bookmark client view
	private BookmarkClientView clientView;

	BookmarkFilterQueryProvider(BookmarkCursorAdapter adapter, BookmarkClientView clientView) {
		this.adapter = adapter;
		this.clientView = clientView;
	}

	@Override
	public final Cursor runQuery(CharSequence constraint) {
		// The text is stored before querying, so it is already set when rows of the returned
		// cursor are bound.
		adapter.searchText = constraint;
		Cursor cursor;
		// isEmpty treats null and zero-length text alike, so clearing the box goes back to the
		// current folder.
		if (TextUtils.isEmpty(constraint)) {
			cursor = BookmarkDb.queryChildren(BookmarkClientView.currentFolderId);
		} else {
			cursor = BookmarkDb.search(constraint);
		}
		// Every cursor returned here is handed to the activity to manage, like the list's first
		// cursor.
		clientView.getActivity().startManagingCursor(cursor);
		return cursor;
	}
}
