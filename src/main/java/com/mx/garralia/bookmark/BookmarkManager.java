/*
 * Holds one lazily created instance whose only job is to open the user database early at startup,
 * so that the database's first-open setup runs then.
 */
package com.mx.garralia.bookmark;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.MxBrowser;

/**
 * Makes the bookmarks ready when the application starts.
 */
public final class BookmarkManager {

    private static BookmarkManager instance = null;

    private BookmarkManager() {
    }

    public static BookmarkManager getInstance(MxBrowser app) {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    /**
     * Opens the current user's database, which on its first opening creates the bookmark table
     * and copies the bookmarks of an older version into it. BrowserDatabase.init must have run.
     */
    public final void load() {
        // The returned database is discarded, because only the side effect of opening it matters.
        BrowserDatabase.getInstance().getUserDatabase();
    }
}
