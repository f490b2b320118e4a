package com.mx.garralia.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.DbProjections;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.calnovan.AppInitializer;
import com.mx.calnovan.Logger;
import com.mx.calnovan.RfcDecoder;
import com.mx.calnovan.PathUtil;

import java.io.ByteArrayOutputStream;

/**
 * this class manage all operations for bookmarks in database
 * use some static methods below, never create instance for this class.
 * 
 */
public final class BookmarkDb {
	
	private static WebIconDatabase.IconListener iconListener = new BookmarkIconListener();
	
	/**
	 * retain icons for all the bookmarks in Webkit's icon database, and ask for them, so each
	 * icon that arrives is saved into its bookmarks by iconListener
	 */
	public static void retainBookmarkIcons() {
		// Type 0 selects bookmarks only, since folders have no page url.
		Cursor cursor = BrowserDatabase.getInstance().getUserDatabase()
			.query("bookmark", DbProjections.BOOKMARK_PROJECTION,
				"type=?", new String[] { Integer.toString(0) }, null, null,
				null);
		if (cursor != null) {
			try {
				WebIconDatabase db = WebIconDatabase.getInstance();
				int urlIndex = cursor.getColumnIndexOrThrow("url");
				for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
					db.retainIconForPageUrl(cursor.getString(urlIndex));
					db.requestIconForPageUrl(cursor.getString(urlIndex), iconListener);
				}
			} finally {
				cursor.close();
			}
		}
	}
	
	/**
	 * query bookmark db by id
	 */
	public static final Cursor queryById(long id) {
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		// Returns an empty cursor when no row has this id; the caller must close it.
		return db.query("bookmark", DbProjections.BOOKMARK_PROJECTION,
			"_id=?", new String[] { Long.toString(id) }, null, null, null);
	}
	
	/**
	 * query bookmark db by parent id
	 */
	public static final Cursor queryChildren(long parent) {
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		// Children are ordered by their stored position; the caller must close the cursor.
		return db.query("bookmark",
			DbProjections.BOOKMARK_PROJECTION, "parent=?",
			new String[] { Long.toString(parent) }, null, null, "position");
	}
	
	/**
	 * query bookmark db by parent id, return folders only
	 */
	public static final Cursor queryChildFolders(long parent) {
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		String where = "parent=? AND type=?";
		return db.query("bookmark", DbProjections.BOOKMARK_PROJECTION, where,
			new String[] { Long.toString(parent), Integer.toString(1) }, null, null,
			"position");
	}
	
	/**
	 * search bookmarks only
	 */
	public static final Cursor search(CharSequence text) {
		// There are wildcards on both sides, so "news" also matches "my news site". Folders are
		// excluded and the most visited bookmarks come first.
		String searchText = "%" + text + "%";
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		String where = "type= ? AND ( title LIKE ? OR url LIKE ? )";
		
		String[] args = { Integer.toString(0), searchText, searchText };
		return db.query("bookmark", DbProjections.BOOKMARK_PROJECTION, where, args,
			null, null, "visits DESC");
	}
	
	/**
	 * add a bookmark to database.
	 * title and url can't be null or empty.
	 */
	public static final long addBookmark(String title, String url, long parent) {
		// Throws before any default is filled in or the sync flag is set.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("invalid title or url");
		}
		
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("parent", parent);
		values.put("type", 0);
		return insertWithDefaults(values);
	}
	
    /**
     * add a folder to database.
     * title can't be null or empty.
     */
    public static final long addFolder(String title, long parent) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("invalid title");
        }
        
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("parent", parent);
        values.put("type", 1);
        return insertWithDefaults(values);
    }
    
    /**
     * Fills in only missing or negative values, so callers may preset guid, level, position and so
     * on. The parent is normalized first because level and position are derived from it.
     */
    private static long insertWithDefaults(ContentValues values) {
    	// generate a guid if needed
    	if(TextUtils.isEmpty(values.getAsString("guid"))) {
    		values.put("guid", new String (RfcDecoder.encode(AppInitializer.generateGuid())));
    	}
    	
    	// check and set parent
    	Long parent = values.getAsLong("parent");
    	// A missing or negative parent moves the item to the root, id 0.
    	if(parent == null || parent < 0) {
    		parent = 0L;
    		values.put("parent", parent);
    	}
    	
    	// check and set level
    	Integer level = values.getAsInteger("level");
    	if(level == null || level < 0) {
    		// Root children get level 1, others get the parent's level + 1. An unknown parent row
    		// gives getLevel 0, so its child also gets level 1.
    		if(parent == 0) {
    			values.put("level", 1);    			
    		} else {
    			values.put("level", getLevel(parent) + 1);
    		}
    	}

    	// check and set position
    	Integer position = values.getAsInteger("position");
    	if(position == null || position < 0) {
    		// The item goes after the last sibling: siblings at 1..5 give 6, and an empty folder
    		// gives 0 + 1 = 1.
    		int maxPos = getMaxPosition(parent);
    		values.put("position", maxPos + 1);
    	}
    	
    	// check and set timestamp
    	if (!values.containsKey("last_modify")) {
    		values.put("last_modify", System.currentTimeMillis());
    	}
    	
    	// check and set src
    	if(!values.containsKey("src")) {
    		values.put("src", 0);
    	}
    	
    	// check and set visit count to 1
    	if(!values.containsKey("visits")) {
    		values.put("visits", 1);
    	}
    	
    	// retain the bookmark icon in webkit's db
    	WebIconDatabase.getInstance().retainIconForPageUrl(values.getAsString("url"));
    	
    	// set flag, bookmark has changed
		PreferenceManager2.getInstance().putBoolean("sync", true);
		
		// insertOrThrow throws SQLException on failure instead of returning -1.
		return BrowserDatabase.getInstance().getUserDatabase().
			insertOrThrow("bookmark", null, values);
    }
	
	/**
	 * update a bookmark or a folder
	 */
	public static final void updateBookmark(long id, Long parent,
		String title, String url) {
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		ContentValues values = new ContentValues();
		// An empty title or url keeps the stored value; only non-empty fields are written.
		if(!TextUtils.isEmpty(title)) {
			values.put("title", title);
		}
		
		if(!TextUtils.isEmpty(url)) {
			values.put("url", url);
		}
		
		if(parent != null) {
			// Moving to the root or a folder appends the item after the last sibling there and
			// recomputes its level.
			if (parent == 0) {
				// to the root
				values.put("position", getMaxPosition(parent) + 1);
				values.put("level", 1);
			} else {
				// to a folder
				boolean valid = false;
				Cursor cursor = queryById(parent);
				if(cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int index = cursor.getColumnIndexOrThrow("type");
							if (cursor.getInt(index) == 1) {
								valid = true;
								values.put("position", getMaxPosition(parent) + 1);
								index = cursor.getColumnIndexOrThrow("level");
								values.put("level", cursor.getInt(index) + 1);
							}
						}
					} finally {
						cursor.close();
					}
				}
				
				// A missing parent row or a non-folder parent throws before anything is written.
				if (!valid) {
					throw new IllegalArgumentException("invalid parent:" + parent);
				}
			}
			values.put("parent", parent);
		}

		// last_modify is always updated, even when no other field changes.
		values.put("last_modify", System.currentTimeMillis());
		// Everything under a moved folder shifts by as many levels as the folder does, read from
		// the folder's row before it is written.
		if (values.containsKey("level")) {
			db.execSQL("UPDATE bookmark SET level=level+?-(SELECT level FROM bookmark WHERE _id=?) WHERE _id IN (WITH RECURSIVE sub(id) AS (SELECT _id FROM bookmark WHERE parent=?"
				+ " UNION SELECT bookmark._id FROM bookmark, sub WHERE bookmark.parent=sub.id) SELECT id FROM sub)",
				new Object[] { values.getAsInteger("level"), id, id });
		}
		db.update("bookmark", values,
			"_id=?", new String[] { Long.toString(id) });
		
		// set flag, bookmarks changed
		PreferenceManager2.getInstance().putBoolean("sync", true);
	}
	
	/**
	 * delete a bookmark in db
	 */
	public static final void deleteBookmark(long id) {
		BrowserDatabase.getInstance().getUserDatabase().delete(
			"bookmark", "_id=?",
			new String[] { Long.toString(id) });
		// bookmark changed
		PreferenceManager2.getInstance().putBoolean("sync", true);
	}
	
	/**
	 * delete a bookmark / folder and all its children from db
	 */
	public static final void deleteBookmarkWithChildren(long id) {
		// One transaction, so a failure partway rolls back the whole subtree.
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		db.beginTransaction();
		try {
			deleteSubtree(id);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	// recursively delete a folder and its children.
	private static final void deleteSubtree(long id) {
		// Depth-first: the children go before the folder itself, and recursion depth equals the
		// folder nesting depth.
		Cursor cursor = queryChildren(id);
		if(cursor != null) {
			try {
				boolean moved = cursor.moveToFirst();
				int idIndex = cursor.getColumnIndexOrThrow("_id");
				int typeIndex = cursor.getColumnIndexOrThrow("type");
				while(moved) {
					long cid = cursor.getLong(idIndex);
					// is folder ?
					boolean isFolder =
							cursor.getInt(typeIndex) == 1;
					if(!isFolder) {
						BookmarkDb.deleteBookmark(cid);
					} else {
						deleteSubtree(cid);
					}
					moved = cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		
		// delete this folder
		deleteBookmark(id);
	}
	
	/**
	 * update the favicon of the bookmarks matching the url's base in database
	 */
	public final static void updateFavicon(String url, Bitmap favicon) {
		Logger.verbose("Bookmark", "updateFavicon(); url=" + url);
		if(TextUtils.isEmpty(url) || favicon == null) {
			Logger.warn("Bookmark", "null arguments");
			return;
		}
		
		// compress first
        ContentValues value = new ContentValues();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        favicon.compress(Bitmap.CompressFormat.PNG, 100, stream);
        value.put("favicon", stream.toByteArray());

		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		String site = PathUtil.getBaseUrl(url);
		Logger.debug("Bookmark", "updateFavicon(); base url:" + site);
		String where = "type=? AND url LIKE ?";
		long begin = System.currentTimeMillis();
		// Every bookmark whose url starts with the base url gets this favicon, so one icon covers
		// a whole site. Folders are untouched.
		int count = db.update("bookmark", value, where,
			new String[] { Integer.toString(0), site + "%" });
		long time = (System.currentTimeMillis() - begin);
		Logger.debug("Bookmark", "update favicon; [" + count + "] rows; ["
			+ time + "] ms; url:" + site);
	}
	
	// return the max position of the child folders/bookmarks of specific folder
	private static final int getMaxPosition(long folderId) {
		// Only the highest position is needed, so rows are sorted descending with limit 1. An
		// empty folder returns 0.
		String sortOrder = "position DESC";
		String where = "parent=?";
		String [] args = new String[] { Long.toString(folderId) };
		Cursor c = BrowserDatabase.getInstance().getUserDatabase().
			query("bookmark", 
				DbProjections.BOOKMARK_PROJECTION, where, args,
				null, null, sortOrder, "1");
		if(c != null) {
			try {
				if(c.moveToFirst()) {
					return c.getInt(c.getColumnIndexOrThrow("position"));
				}
			} finally {
				c.close();
			}	
		}

		return 0;
	}
	
	private static int getLevel(long bookmark) {
		// Stays 0 when no row has this id.
		int level = 0;
		Cursor cursor = BrowserDatabase.getInstance().getUserDatabase().
			query("bookmark",
				DbProjections.BOOKMARK_PROJECTION, "_id=?",
				new String[] { Long.toString(bookmark) }, null, null, null);
		if(cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int column = cursor.getColumnIndexOrThrow("level");
					level = cursor.getInt(column);
				}
			} finally {
				cursor.close();
			}
		}	
		
		Logger.verbose("Bookmark", "getLevel; id=" + bookmark + "; level:" + level);
		return level;
	}
	
}
