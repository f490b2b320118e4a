/*
 * A content provider over a single SQLite table in a private database, opened once in onCreate.
 * Every query and write passes the URI through where and whereArgs, which add an _id filter for
 * item URIs, so callers can use either form together with their own selection. Writes stamp
 * lastmod, and the cursors returned by query watch the URI they were asked for. The service
 * started here finds the queued rows itself through startQueued.
 */
package com.mx.garralia.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The download provider behind DownloadStatus.CONTENT_URI: the table "download" of downloads.db,
 * one row a download, and download/# for one row. Every write tells the observers of the row. A
 * write that queues a download, an insert or control set to 0, starts DownloadService, the worker.
 */
public class DownloadProvider extends ContentProvider {
	/**
	 * Code 1 is the whole table and 2 one row by numeric id; anything else is NO_MATCH and is
	 * treated like the table.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(DownloadStatus.CONTENT_URI.getAuthority(), "download", 1);
		uriMatcher.addURI(DownloadStatus.CONTENT_URI.getAuthority(), "download/#", 2);
	}

	private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		database = getContext().openOrCreateDatabase("downloads.db", Context.MODE_PRIVATE, null);
		// The defaults make a new row pending (190) with control 0 and zero byte counts unless the
		// insert says otherwise.
		database.execSQL("CREATE TABLE IF NOT EXISTS download (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, cookiedata TEXT, "
				+ "useragent TEXT, notificationpackage TEXT, notificationclass TEXT, visibility INTEGER, mimetype TEXT, hint TEXT, "
				+ "description TEXT, title TEXT, _data TEXT, status INTEGER DEFAULT 190, control INTEGER DEFAULT 0, "
				+ "total_bytes INTEGER DEFAULT 0, current_bytes INTEGER DEFAULT 0, supportrange INTEGER DEFAULT 0, "
				+ "last_second_total_bytes INTEGER DEFAULT 0, lastmod INTEGER)");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Any URI other than an item URI, even one that doesn't match, reports the directory type.
		return uriMatcher.match(uri) == 2 ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = database.query("download", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
		// Registration covers descendants, so a cursor on the table also sees changes notified for
		// item URIs.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * A new row is queued (status 190, control 0); its title is its file name until it is renamed.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the caller's values so the keys added here stay out of the caller's object.
		values = new ContentValues(values);
		if (!values.containsKey("title")) {
			// With neither title nor hint given, title is stored as null.
			values.put("title", values.getAsString("hint"));
		}
		values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
		// The uri argument is not consulted; the returned URI is built from the new row id.
		Uri row = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, database.insert("download", null, values));
		// Notifies the new row's URI; observers registered on the table with descendants see it
		// too.
		getContext().getContentResolver().notifyChange(row, null);
		getContext().startService(new Intent(getContext(), DownloadService.class));
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		values = new ContentValues(values);
		// Every update stamps lastmod, including the thread's progress writes about once a second.
		values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
		int count = database.update("download", values, where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		// Only a write that sets control to 0 and changed a row starts the service, e.g. release,
		// which sets control 1, does not.
		if (count > 0 && Integer.valueOf(0).equals(values.getAsInteger("control"))) {
			getContext().startService(new Intent(getContext(), DownloadService.class));
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database.delete("download", where(uri, selection), whereArgs(uri, selectionArgs));
		// Observers are notified even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * download/# selects its row, together with the caller's own selection.
	 */
	private static String where(Uri uri, String selection) {
		if (uriMatcher.match(uri) != 2) {
			return selection;
		}
		// E.g. download/7 with selection "status=?" becomes "_id=? AND (status=?)"; the
		// parentheses keep an OR in the caller's selection from escaping the id filter.
		return selection == null || selection.length() == 0 ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) != 2) {
			return selectionArgs;
		}
		// The id goes first to match the leading _id=? placeholder, e.g. args {"192"} on
		// download/7 become {"7", "192"}.
		String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		args[0] = uri.getLastPathSegment();
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}
}
