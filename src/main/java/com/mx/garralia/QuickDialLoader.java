/*
 * Background task that copies every row of the quickdial table in a given database into
 * QuickDialDatabase, keeping title, URL, source and position. Rows with source 1 get their icon
 * URL rebuilt from a fixed prefix plus the old URL's last path segment; other rows keep theirs.
 */
package com.mx.garralia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.navigation.QuickDialDatabase;
import com.mx.braretro.MxTask;

final class QuickDialLoader extends MxTask
{
	private BrowserDatabase owner;
	private SQLiteDatabase oldDatabase;
	
	QuickDialLoader(BrowserDatabase paramBrowserDatabase, SQLiteDatabase paramSQLiteDatabase)
	{
		super(8388637, (byte)0);
		this.owner = paramBrowserDatabase;
		this.oldDatabase = paramSQLiteDatabase;
	}
	
	protected final void run()
	{
	    Cursor localCursor = oldDatabase.query("quickdial", DbProjections.QUICKDIAL_PROJECTION, null, null, null, null, null);
	    String title;
	    String url;
	    int source;
	    String iconUrl;
	    int position;
	    if (localCursor.moveToFirst())
	    {
	      do
	      {

	        title = localCursor.getString(localCursor.getColumnIndex("title"));
	        url = localCursor.getString(localCursor.getColumnIndex("url"));
	        source = localCursor.getInt(localCursor.getColumnIndex("source"));
	        iconUrl = localCursor.getString(localCursor.getColumnIndex("icon_url"));
	        position = localCursor.getInt(localCursor.getColumnIndex("position"));
	        if (source == 1)
	        {
	          // Example: an icon_url of a/b/c.png splits into a, b and c.png, so the new URL is
	          // the prefix followed by c.png.
	          String[] arrayOfString = iconUrl.split("\\/");
	          iconUrl = "http://icons.example/webapp/quickdail/" + arrayOfString[(-1 + arrayOfString.length)];
	        }
	        QuickDialDatabase.insertQuickDial(title, url, iconUrl, null, source, position);
	      } while (localCursor.moveToNext());
	    }
	    // An empty table skips the loop; the cursor is closed either way.
	    localCursor.close();
	}
}
