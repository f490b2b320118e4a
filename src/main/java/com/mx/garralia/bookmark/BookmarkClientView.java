/*
 * Lists the children of the folder in currentFolderId and filters them as the user types. The
 * adapter, its filter provider and the item and context-menu listeners all share this view and the
 * static folder state, so the folder set anywhere is the one queried next. reload moves one level
 * up by reading the current folder's parent row. Cursors go to the activity with
 * startManagingCursor, so they follow its lifecycle.
 */
package com.mx.garralia.bookmark;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxListView;
import com.mx.braretro.ReceiverOwner;

/**
 * The bookmark list of BookmarkActivity: a search box over the folders and bookmarks of the
 * current folder. Back inside a folder shows the folder above it.
 */
final class BookmarkClientView extends MxClientView {

	// the folder shown, 0 is the root; it stays for the next opening of the list
	static long currentFolderId = 0;
	/**
	 * Title of the folder in currentFolderId, null at the root; reload keeps the two in step.
	 */
	static String currentFolderTitle = null;

	BookmarkCursorAdapter adapter;

	BookmarkClientView(BookmarkActivity activity) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText search = new EditText(activity);
		search.setHint(R.string.search_bookmarks_tip);
		search.addTextChangedListener(new BookmarkSearchWatcher(this));
		layout.addView(search);

		MxListView list = new MxListView(activity);
		Cursor cursor = BookmarkDb.queryChildren(currentFolderId);
		// The activity manages this cursor, so the view does not close it itself.
		activity.startManagingCursor(cursor);
		adapter = new BookmarkCursorAdapter(this, activity, cursor);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new BookmarkItemClickListener(this));
		list.setListener(new BookmarkContextMenuListener(this));
		// Height 0 with weight 1 lets the list fill whatever height the search box leaves.
		layout.addView(list, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		setContent(layout);
	}

	/**
	 * Opens the url in a new tab of the browser.
	 */
	static void openUrl(BookmarkClientView clientView, String url) {
		BrowserUtil.openApp(url, clientView.getActivity());
	}

	/**
	 * Asks the browser, through the app's broadcast, to open the url in a new tab behind the
	 * current one.
	 */
	static void openUrlInBackground(String url) {
		Intent intent = new Intent("com.mx.garralia.OPEN_BG_IN_NEW");
		intent.putExtra("url", url);
		intent.putExtra("appid", "com.mx.garralia.local");
		ReceiverOwner.getInstance().broadcast(intent);
	}

	final void onSearchTextChanged(CharSequence text) {
		adapter.getFilter().filter(text);
	}

	/**
	 * Called each time the list is shown, also on coming back from the edit page: the rows are read
	 * again.
	 */
	@Override
	public final void dismiss() {
		// requery runs the cursor's own query again, so the folder or search shown stays the same
		// and only the rows are refreshed.
		adapter.getCursor().requery();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final boolean canGoBack() {
		// Back can move up only while a folder other than the root is shown.
		return currentFolderId != 0;
	}

	/**
	 * Goes back to the folder above the current one.
	 */
	@Override
	public final void reload() {
		// The first lookup replaces the current folder with its parent, falling back to the root 0
		// when the row is missing. Example: in folder 7 whose parent is 3, this gives 3, the next
		// query reads 3's title, and the list shows 3's children.
		Cursor cursor = BookmarkDb.queryById(currentFolderId);
		try {
			currentFolderId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndexOrThrow("parent")) : 0;
		} finally {
			// Closing in finally keeps the cursor from staying open when getColumnIndexOrThrow
			// throws.
			cursor.close();
		}
		cursor = BookmarkDb.queryById(currentFolderId);
		try {
			currentFolderTitle = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("title")) : null;
		} finally {
			cursor.close();
		}
		adapter.changeCursor(BookmarkDb.queryChildren(currentFolderId));
		getActivity().startManagingCursor(adapter.getCursor());
	}
}
