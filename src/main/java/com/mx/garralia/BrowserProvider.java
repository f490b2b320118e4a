/*
 * Exposes the "bookmark" table of BrowserDatabase's user database to other apps, under one
 * authority with two URI forms: the whole table (code 1) and a single row as bookmark/# (code 2).
 * delete and query pass through whereId, which prepends an id clause and its argument ahead of the
 * caller's selection. Every write sets the "sync" preference to true. The singletons that the
 * calls rely on are set up in onCreate, before any other call can arrive.
 */
package com.mx.garralia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mx.braretro.ReceiverOwner;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.melberio.AccountManager;

public class BrowserProvider extends ContentProvider {
    private static Uri bookmarkUri = Uri.parse("content://com.mx.garralia.free.mx100000000447.browserprovider/bookmark");
    /**
     * Code 1 means the whole table and code 2 means one row. Anything else is NO_MATCH, and
     * getType throws on it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.mx.garralia.free.mx100000000447.browserprovider", "bookmark", 1);
        uriMatcher.addURI("com.mx.garralia.free.mx100000000447.browserprovider", "bookmark/#", 2);
    }

    /**
     * Android creates the provider before the application, and another app may call it while no
     * browser screen has run: it sets up the settings and the user's database that it reads.
     */
    public boolean onCreate() {
        PreferenceManager2.getInstance().init(getContext());
        ReceiverOwner.getInstance().init(getContext());
        AccountManager.getInstance().init(getContext(), "mxbrowser_default.db", "mxbrowser_", "mxa");
        BrowserDatabase.getInstance().init(getContext());
        return true;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        SQLiteDatabase database = BrowserDatabase.getInstance().getUserDatabase();
        StringBuilder where = new StringBuilder(256);
        // whereId must run before the caller's selection is appended, so that "_id=?" lines up
        // with args[0]. For example, bookmark/5 with selection "url=?" and args {"x"} gives the
        // clause "_id=? AND (url=?)" with args {"5","x"}.
        selectionArgs = whereId(uri, where, selectionArgs);
        if (selection != null && selection.length() > 0) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(');
            where.append(selection);
            where.append(')');
        }
        
        
        result = database.delete("bookmark", where.toString(), selectionArgs);
        // The flag is set after every delete, even one that removed no rows.
        PreferenceManager2.getInstance().putBoolean("sync",true);
        
        return result;
    }

    /**
     * bookmark/# selects its row: the id goes into where, and its value before the caller's args.
     */
    private static String[] whereId(Uri uri, StringBuilder where, String[] selectionArgs) {
        if (uriMatcher.match(uri) != 2) {
            return selectionArgs;
        }
        where.append("_id=?");
        // The array is one longer than the caller's; null caller args give a one-element array.
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        // This is the number that "#" matched.
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    public String getType(Uri uri) {
        String matchType = null;
        switch (uriMatcher.match(uri)) {
        case 1:
            matchType = "vnd.android.cursor.dir/bookmark";
            break;
        case 2:
            matchType = "vnd.android.cursor.item/bookmark";
            break;
        default:
            // Unknown URIs are rejected here rather than given a null type.
            throw new IllegalArgumentException("unsupported uri:" + uri);
        }
        return matchType;
    }

    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db =  BrowserDatabase.getInstance().getUserDatabase();
        // The URI is ignored. "url" is the null-column hack, so empty values still insert a row
        // with url set to NULL. The method returns null, not the new row's URI.
        db.insert("bookmark", "url", values);
        PreferenceManager2.getInstance().putBoolean("sync",true);
                
        return null;
    }

    public int bulkInsert(Uri uri, ContentValues[] allValues) {
        SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
        // All rows go into one transaction, the sync flag is set once afterwards, and the return
        // value is 0 whatever the count.
        db.beginTransaction();
       for (ContentValues values : allValues) {
           db.insert("bookmark", "url", values);
       }
       db.setTransactionSuccessful();
       db.endTransaction();
       
       PreferenceManager2.getInstance().putBoolean("sync",true);
        return 0;
    }
    
    public Cursor query(Uri uri,String[] projection,String selection,String[] selectionArgs,String sortOrder) {      
        SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
        String[] newProjection = null;
        
        // When the caller names columns, "_id AS _id" is appended so the cursor always carries
        // _id, which CursorAdapter requires. A null or empty projection stays null and selects
        // every column.
        if(projection!=null && projection.length >0)
        {
            newProjection = new String[projection.length + 1];
            System.arraycopy(projection, 0, newProjection, 0, projection.length);
            newProjection[projection.length] = "_id AS _id";
        }
        
        StringBuilder where = new StringBuilder(256);
        selectionArgs = whereId(uri, where, selectionArgs);
        
        if(selection!=null && selection.length() > 0)
        {
            if(where.length()>0)
            {
                where.append(" AND ");
            }
            where.append('(');
            where.append(selection);
            where.append(')');
            
        }
        Cursor cursor = db.query("bookmark",newProjection, where.toString(), selectionArgs,
                null,null,sortOrder, null);
        // Observers registered on this URI are notified when its data changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed, and 0 is always returned.
        return 0;
    }
}
