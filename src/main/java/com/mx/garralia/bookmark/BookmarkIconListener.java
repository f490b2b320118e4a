/*
 * Passes every icon that WebIconDatabase reports straight to BookmarkDb.updateFavicon with its
 * page URL, with no filtering or caching here.
 */
package com.mx.garralia.bookmark;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

/**
 * Saves a favicon that WebKit's icon database delivers into the bookmarks of the page's site.
 */
final class BookmarkIconListener implements WebIconDatabase.IconListener {

	@Override
	public final void onReceivedIcon(String url, Bitmap icon) {
		BookmarkDb.updateFavicon(url, icon);
	}
}
