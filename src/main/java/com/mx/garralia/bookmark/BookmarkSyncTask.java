/*
 * Runs one sync round trip off the UI thread. doInBackground reads every bookmark row and posts
 * them; when the reply carries rows, it swaps the table contents inside one transaction.
 * onPostExecute then records the returned version and the sync time, or reports the failure. The
 * preferences file is chosen from the account uid when the task is built, so the task belongs to
 * the user logged in at that moment. Every kind of failure ends as -1.
 */
package com.mx.garralia.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mx.braretro.ReceiverOwner;
import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.HttpHelper;
import com.mx.melberio.AccountManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bookmark sync for BookmarkSyncHelper. The request posts uid, token, version and the rows as
 * a JSON array; the reply is {"code": 1, "version": n} plus "bookmarks" when the server's set is
 * newer.
 */
final class BookmarkSyncTask extends AsyncTask {

	/**
	 * The order matters: the upload copies each column by index under these keys, and the download
	 * copies back only keys from this list, so a server field not named here is dropped.
	 */
	private static final String[] COLUMNS = { "_id", "parent", "guid", "title", "url", "position", "level", "type", "last_modify" };

	private Context context;
	private boolean auto;
	private SharedPreferences versionPrefs;

	BookmarkSyncTask(Context context, boolean auto) {
		this.context = context;
		this.auto = auto;
		// The file name is per user, e.g. uid 42 gives "version42". doInBackground reads the last
		// version from it and onPostExecute writes the new one.
		this.versionPrefs = context.getSharedPreferences("version" + AccountManager.getInstance().getAccountInfo().uid, Context.MODE_PRIVATE);
	}

	// The reply's version, or -1 when the sync failed
	@Override
	protected final Object doInBackground(Object[] params) {
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		try {
			JSONArray rows = new JSONArray();
			Cursor cursor = db.query("bookmark", COLUMNS, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					JSONObject row = new JSONObject();
					for (int i = 0; i < COLUMNS.length; i++) {
						// getString turns every column into text. A null column is passed to put
						// as null, which removes the key, so that row object lacks the key.
						row.put(COLUMNS[i], cursor.getString(i));
					}
					rows.put(row);
				}
			} finally {
				cursor.close();
			}

			List form = new ArrayList();
			form.add(new BasicNameValuePair("uid", AccountManager.getLoginInfo().id));
			form.add(new BasicNameValuePair("token", AccountManager.getLoginInfo().token));
			// This is 0 when this user has never synced successfully.
			form.add(new BasicNameValuePair("version", String.valueOf(versionPrefs.getInt("version", 0))));
			form.add(new BasicNameValuePair("bookmarks", rows.toString()));
			// The whole reply body is decoded as UTF-8 and parsed as one JSON object; a body that
			// isn't JSON throws JSONException and ends as -1.
			JSONObject reply = new JSONObject(EntityUtils.toString(HttpHelper.post(BookmarkSyncHelper.syncUrl, form).getEntity(), "UTF-8"));
			// Any code other than 1 is a failure; getInt throws when the key is missing, which
			// also ends as -1.
			if (reply.getInt("code") != 1) {
				return Integer.valueOf(-1);
			}

			// optJSONArray gives null when the key is absent, and the local rows then stay
			// untouched.
			JSONArray newer = reply.optJSONArray("bookmarks");
			if (newer != null) {
				// the rows keep their ids, so every parent still points at its folder
				db.beginTransaction();
				try {
					// The delete and the inserts share one transaction. If a JSONException breaks
					// the loop, setTransactionSuccessful is skipped and endTransaction rolls back,
					// which keeps the old rows.
					db.delete("bookmark", null, null);
					for (int i = 0; i < newer.length(); i++) {
						JSONObject row = newer.getJSONObject(i);
						ContentValues values = new ContentValues();
						for (int j = 0; j < COLUMNS.length; j++) {
							// Only listed columns that the server row contains are copied; a
							// missing column is left out of the insert.
							if (row.has(COLUMNS[j])) {
								values.put(COLUMNS[j], row.getString(COLUMNS[j]));
							}
						}
						db.insert("bookmark", null, values);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			// The version is read only after the commit, so a reply without "version" still
			// replaces the rows but returns -1.
			return Integer.valueOf(reply.getInt("version"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Integer.valueOf(-1);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// This runs on the UI thread with the return value of doInBackground, which is always an
		// Integer.
		int version = ((Integer) result).intValue();
		if (version < 0) {
			if (!auto) {
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Version and status go into one commit, so the two stay in step; the status text uses the
		// device's default date and time format.
		versionPrefs.edit().putInt("version", version)
				.putString("status", DateFormat.getDateTimeInstance().format(new Date())).commit();
		// The broadcast is sent only after the synchronous commit, so a receiver that reads the
		// preferences sees the new values.
		ReceiverOwner.getInstance().sendBroadcast(new Intent("com.mx.garralia.syncstatus"));
	}
}
