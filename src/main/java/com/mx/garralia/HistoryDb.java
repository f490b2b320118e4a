/*
 * Keeps visit history in the user database's history table. addVisit counts repeat visits or
 * inserts a new row, pruning the oldest rows first. setSyncStatus reconciles bit 1 of each row's
 * status with a caller's list of URLs.
 */
package com.mx.garralia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public final class HistoryDb
{
  public static void addVisit(String paramString1, String paramString2)
  {
    // An empty or null URL records nothing.
    if (!TextUtils.isEmpty(paramString1))
    {
      SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
      Cursor localCursor = localSQLiteDatabase.query("history", DbProjections.HISTORY_PROJECTION, "url= ?", new String[] { paramString1 }, null, null, null);
      if (localCursor != null)
      {
        try
        {
          // Only the first row with this URL is updated, raising its visit count by one (3 becomes
          // 4) and setting last_visit to now. The return skips the insert, and the finally block
          // still closes the cursor.
          if (localCursor.moveToFirst())
          {
            long l = localCursor.getLong(localCursor.getColumnIndexOrThrow("_id"));
            ContentValues localContentValues2 = new ContentValues();
            int i = 1 + localCursor.getInt(localCursor.getColumnIndexOrThrow("visits"));
            localContentValues2.put("visits", Integer.valueOf(i));
            localContentValues2.put("last_visit", Long.valueOf(System.currentTimeMillis()));
            localSQLiteDatabase.update("history", localContentValues2, "_id=" + l, null);
            return;
          }
        }
        finally
        {
          localCursor.close();
        }
      }
      // Reached when no row matched or the query gave no cursor. Trimming before the insert bounds
      // the table: with 251 rows, the five oldest are deleted, leaving 246, and the insert makes
      // 247.
      trimHistory();
      ContentValues localContentValues1 = new ContentValues();
      localContentValues1.put("last_visit", Long.valueOf(System.currentTimeMillis()));
      localContentValues1.put("visits", Integer.valueOf(1));
      localContentValues1.put("title", paramString2);
      localContentValues1.put("url", paramString1);
      localSQLiteDatabase.insert("history", null, localContentValues1);
    }
  }

  // Once the history holds more than 250 rows, deletes up to five of the least recently visited ones.
  private static void trimHistory()
  {
    SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
    // Sorted ascending by last_visit, so the cursor's first rows are the least recently visited.
    Cursor localCursor = localSQLiteDatabase.query("history", DbProjections.HISTORY_PROJECTION, null, null, null, null, "last_visit");
    if (localCursor != null)
    {
      try
      {
        if ((localCursor.getCount() > 250) && (localCursor.moveToFirst()))
        {
          int i = localCursor.getColumnIndexOrThrow("_id");
          // All deletes commit together only after the loop; if one throws, endTransaction rolls
          // them all back.
          localSQLiteDatabase.beginTransaction();
          try
          {
            for (int j = 0; j < 5; j++)
            {
              localSQLiteDatabase.delete("history", "_id=" + localCursor.getLong(i), null);
              if (!localCursor.moveToNext())
                break;
            }
            localSQLiteDatabase.setTransactionSuccessful();
          }
          finally
          {
            localSQLiteDatabase.endTransaction();
          }
        }
      }
      finally
      {
        localCursor.close();
      }
    }
  }

  /**
   * Changes the caller's list, whose elements must be Strings. Flagged rows whose URL is absent
   * from the list get status 0, which clears every bit, and URLs already flagged are removed from
   * the list. The URLs left are then flagged with one UPDATE. Example: flagged rows a and b with
   * the list [b, c] set a to 0, leave b, shrink the list to [c], then OR 1 into the status of c's
   * row. A URL with no row changes nothing.
   */
  public static void setSyncStatus(ArrayList paramArrayList)
  {
    SQLiteDatabase localSQLiteDatabase = BrowserDatabase.getInstance().getUserDatabase();
    Cursor localCursor = localSQLiteDatabase.query("history", DbProjections.HISTORY_PROJECTION, "(status&1) = 1", null, null, null, null);
    if (localCursor != null)
    {
      try
      {
        int i = localCursor.getColumnIndexOrThrow("_id");
        int j = localCursor.getColumnIndexOrThrow("url");
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("status", Integer.valueOf(0));
        for (boolean bool = localCursor.moveToFirst(); bool; bool = localCursor.moveToNext())
        {
          // indexOf matches with equals, and remove takes out only that first occurrence.
          int m = paramArrayList.indexOf(localCursor.getString(j));
          if (m == -1)
            localSQLiteDatabase.update("history", localContentValues, "_id=?", new String[] { localCursor.getString(i) });
          else
            paramArrayList.remove(m);
        }
      }
      finally
      {
        localCursor.close();
      }
    }
    int n = paramArrayList.size();
    if (n > 0)
    {
      String str = "";
      // Builds one placeholder per remaining URL; two URLs give "url=? OR url=?", bound in list
      // order.
      for (int i1 = 0; i1 < n; i1++)
      {
        if (i1 > 0)
          str = str + " OR ";
        str = str + "url=?";
      }
      localSQLiteDatabase.execSQL("UPDATE " + "history" + " SET status=(status | 1) WHERE " + str, paramArrayList.toArray(new String[paramArrayList.size()]));
    }
  }
}
