/*
 * Binds each row of a bookmark table cursor to the bm_item layout. A folder row shows its child
 * count, and a bookmark row shows its url and favicon. Column indices are looked up once by name
 * and looked up again whenever changeCursor gets a different cursor, so bindView can read columns
 * by position. When searchText is non-empty, the title and url are styled to highlight the match.
 * Each bound row gets a BookmarkItemInfo tag, which the click and context menu listeners read.
 */
package com.mx.garralia.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.SkinResource;
import com.mx.calnovan.PathUtil;

// this adapter shows the folders and bookmarks of a single cursor.
final class BookmarkCursorAdapter extends SimpleCursorAdapter {

	// search text
	CharSequence searchText;

	private BookmarkClientView clientView;

	/**
	 * These are shared constant states. Each row calls newDrawable, so rows never share one
	 * drawable instance.
	 */
	private Drawable.ConstantState folderBackground;
	private Drawable.ConstantState itemBackground;

	private int titleIndex;
	private int urlIndex;
	private int parentIndex;
	private int typeIndex;
	private int faviconIndex;
	private int idIndex;
	
	public BookmarkCursorAdapter(BookmarkClientView clientView, Context context, Cursor cursor) {
		// The empty from/to arrays give SimpleCursorAdapter nothing to bind; the overridden
		// bindView fills every view itself.
		super(context, R.layout.bm_item, cursor, new String[] {}, new int[] {});
		this.clientView = clientView;
		updateColumnIndices();
		folderBackground = SkinResource.getInstance().getDefaultDrawable(R.drawable.bm_folder_bg).getConstantState();
		itemBackground = SkinResource.getInstance().getDefaultDrawable(R.drawable.bm_bookmark_bg).getConstantState();
		setFilterQueryProvider(new BookmarkFilterQueryProvider(this, clientView));
	}
	
	/**
	 * bind views to cursor
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(R.id.bm_title);
		TextView url = (TextView) view.findViewById(R.id.bm_url);
		
		View folder = view.findViewById(R.id.bm_open_folder);
		ImageView fav = (ImageView) view.findViewById(R.id.bm_favicon);
		TextView bookmarkNum = (TextView) view.findViewById(R.id.bm_folder_bookmark_count);
		String titleText = cursor.getString(titleIndex);
		String urlText = cursor.getString(urlIndex);
		// Type 1 marks a folder; any other value is treated as a bookmark.
		boolean isFolder = cursor.getInt(typeIndex) == 1;
		long id = cursor.getLong(idIndex);
		long parent = cursor.getLong(parentIndex);
		
		// highlight search text
		CharSequence titleHighlightText = titleText;
		CharSequence urlHighlightText = urlText;
		// TextUtils.isEmpty treats null and "" alike, so clearing the search shows plain, unstyled
		// text.
		if(!TextUtils.isEmpty(searchText)) {
			titleHighlightText =
					PathUtil.highlight(clientView.getContext(), titleText, searchText, R.style.bookmark_search_highlight);
			urlHighlightText =
					PathUtil.highlight(clientView.getContext(), urlText, searchText, R.style.bookmark_search_highlight);
		}
		
		title.setText(titleHighlightText);
		
		if (cursor.getInt(typeIndex) == 1) {
			// folder
			view.setBackgroundDrawable(folderBackground.newDrawable());
			url.setVisibility(View.GONE);
			folder.setVisibility(View.VISIBLE);
			bookmarkNum.setVisibility(View.VISIBLE);
			// One children query runs for each folder row bound. It counts only direct children,
			// since queryChildren matches parent=id; a folder with 3 of them shows "(3)".
			bookmarkNum.setText("(" +countChildren(id) + ")");
			fav.setImageResource(R.drawable.list_fav_folder);
		} else {
			// bookmark
			view.setBackgroundDrawable(itemBackground.newDrawable());
			url.setVisibility(View.VISIBLE);
			url.setText(urlHighlightText);
			folder.setVisibility(View.GONE);
			bookmarkNum.setVisibility(View.GONE);
			byte[] favicon = cursor.getBlob(faviconIndex);
			// A bookmark with no stored favicon blob falls back to the default icon.
			if (favicon != null) {
				fav.setImageBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
			} else {
				fav.setImageResource(R.drawable.default_icon);				
			}
		}
		
		// backup the bookmark data to view's tag, used by click and context menu handlers
		BookmarkItemInfo bi = new BookmarkItemInfo();
		bi.id = id;
		bi.parentId = parent;
		// toString drops the highlight spans, so the tag always carries plain text to the edit
		// view and quick dial.
		bi.title = (titleHighlightText == null ? null : titleHighlightText.toString());
		bi.url = (urlHighlightText == null ? null : urlHighlightText.toString());
		bi.isFolder = isFolder;
		view.setTag(bi);
	}
	
	/**
	 * Returns 0 when the query yields no cursor. The finally block closes the cursor even if
	 * getCount throws.
	 */
	private static int countChildren(long folderId) {
		Cursor cursor = BookmarkDb.queryChildren(folderId);
		if(cursor != null) {
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		} else {
			return 0;
		}		
	}

	@Override
	public final void changeCursor(Cursor cursor) {		
		// Indices are reread only when the cursor object changes; passing the same cursor again
		// keeps them.
		Cursor old = getCursor();
		super.changeCursor(cursor);
		if (cursor != old) {
			updateColumnIndices();
		}
	}
	
	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks any of the six
	 * columns. With a null cursor, the previous indices stay.
	 */
	private void updateColumnIndices() {
		Cursor cursor = getCursor();
		if (cursor != null) {
			titleIndex = cursor.getColumnIndexOrThrow("title");
			urlIndex = cursor.getColumnIndexOrThrow("url");
			parentIndex = cursor.getColumnIndexOrThrow("parent");
			typeIndex = cursor.getColumnIndexOrThrow("type");
			faviconIndex = cursor.getColumnIndexOrThrow("favicon");
			idIndex = cursor.getColumnIndexOrThrow("_id");
		}
	}
	
}
