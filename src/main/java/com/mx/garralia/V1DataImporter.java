/*
 * Moves bookmarks from an old database file into the new database passed in. importFromV1 picks
 * the file name from the current account's user id and opens the file if it exists. It copies the
 * matching rows in one transaction on the new database, then always closes the old database.
 */
package com.mx.garralia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.melberio.AccountManager;
import com.mx.calnovan.Logger;

import java.io.File;

public final class V1DataImporter
{
	V1DataImporter(Context context, SQLiteDatabase newDatabase)
	{
		this.context = context;
		this.newDatabase = newDatabase;
	}

	final void importFromV1()
	{
		AccountManager.init();
		final String userId = AccountManager.getCurrentAccount().userId;
		// Example: user id 42 gives USER42.db; an empty or null id gives mxbrowser.db.
		String dbName = null;
		if (android.text.TextUtils.isEmpty(userId))
			dbName = "mxbrowser.db";
		else
			dbName = "USER" + userId + ".db";
		File dbFile = context.getDatabasePath(dbName);
		boolean exist = dbFile.exists();
		// An old database handle already held is reused rather than opened again.
		if(exist && oldDatabase == null)
			oldDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		if (exist)
		{
			Logger.info("DataImportFromV1x", "import user data from V1.x");
			// The old file is deleted only once its rows are in; an import that throws keeps it,
			// so the next start imports it again.
			boolean imported = false;
			try
			{
				importBookmarks();
				imported = true;
			}
			finally
			{
				String oldDbPath = oldDatabase.getPath();
				oldDatabase.close();
				if (imported)
				{
					Logger.info("DataImportFromV1x", "delete old DB file:" + oldDbPath);
					new File(oldDbPath).delete();
				}
			}
		}
	}

	private void importBookmarks()
	{
		String table = "bookmarks";
		String[] columns = new String[] { "_id", "guid", "parent_id", "level", "title", "url", "type", "order_val" };
		// Keeps rows whose type has bit 2 set, e.g. type 6 matches and type 4 does not.
		String selection = " (type & 2) = 2";
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = oldDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor != null)
		{
			// If any step throws before setTransactionSuccessful, endTransaction rolls back every
			// insert from this run.
			newDatabase.beginTransaction();
			try
			{
				for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
				{
					ContentValues values = new ContentValues();
					values.put("_id", cursor.getLong(0));
					values.put("guid", cursor.getString(1));
					values.put("parent", cursor.getLong(2));
					values.put("level", cursor.getInt(3));
					values.put("title", cursor.getString(4));
					values.put("url", cursor.getString(5));
					// Old type 6 maps to 1 and any other matched type to 0; parent_id becomes
					// parent and order_val becomes position.
					values.put("type", (cursor.getInt(6) == 6 ? 1 : 0));
					values.put("position", cursor.getInt(7));
					newDatabase.insert("bookmark", null, values);
				}

				newDatabase.setTransactionSuccessful();
			}
			finally
			{
				newDatabase.endTransaction();
				cursor.close();
			}
		}
	}

	private Context context;
	private SQLiteDatabase oldDatabase;
	private SQLiteDatabase newDatabase;
}
