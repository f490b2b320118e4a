/*
 * Entry point for a bookmark sync: one lazily created instance hands each request to a new
 * BookmarkSyncTask, which does the network exchange in the background and records the result
 * afterwards.
 */
package com.mx.garralia.bookmark;

import com.mx.garralia.account.AccountActivity;

/**
 * Synchronises the logged-in user's bookmarks with the account server. The local rows go up with
 * the version of the last sync; a server holding a newer set answers with its rows, which then
 * replace the local ones. The outcome is kept as the "status" text (and the version) in the
 * "version" + uid preferences and announced with the com.mx.garralia.syncstatus broadcast.
 */
public final class BookmarkSyncHelper {

	/**
	 * Package-visible and not final, and BookmarkSyncTask reads it each time it posts.
	 */
	static String syncUrl = "http://passport.example/api/bookmarks";

	private static BookmarkSyncHelper instance = null;

	private BookmarkSyncHelper() {
	}

	public static BookmarkSyncHelper getInstance() {
		if (instance == null) {
			instance = new BookmarkSyncHelper();
		}
		return instance;
	}

	/**
	 * auto: started by the login itself, so a failure only leaves the status line as it was;
	 * otherwise a failure is also shown in a toast.
	 */
	public final void startSync(AccountActivity activity, boolean auto) {
		// A new task is made for each call because an AsyncTask can execute only once, so calls
		// that overlap run as independent tasks.
		new BookmarkSyncTask(activity, auto).execute(new Void[0]);
	}
}
