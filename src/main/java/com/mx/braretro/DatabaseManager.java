/*
 * Process-wide registry from database names to holders. Registration only records a callback, and
 * the helper is created on first open. closeAll closes every opened helper and removes all names,
 * so a name must be registered again before it can be opened.
 */
package com.mx.braretro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;

public final class DatabaseManager {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static DatabaseManager instance = null;

    private HashMap databases = new HashMap();

    public static DatabaseManager getInstance() {
        if (null == instance) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * A second registration under a name already present is ignored and keeps the first callback.
     */
    public final void registerDatabase(String dbName, DatabaseCallback callback) {
        DatabaseHolder holder = (DatabaseHolder)this.databases.get(dbName);
        if (holder == null) {
            holder = new DatabaseHolder(this, dbName, callback);
            this.databases.put(dbName, holder);
        }
    }

    public final SQLiteDatabase openDatabase(Context context, String dbName) {
        DatabaseHolder holder = (DatabaseHolder)this.databases.get(dbName);
        if (holder == null) {
            throw new IllegalStateException("dbName:[" + dbName
                + "] not registered or has already closed");
        }
        // Built once per holder using the first caller's context, then reused by later opens.
        if (holder.helper == null) {
            holder.helper = new DatabaseHelper(this, context, dbName, holder.callback,
                holder, dbName);
        }
        return holder.helper.getWritableDatabase();
    }

    public final void closeAll() {
        Iterator entries = this.databases.keySet().iterator();
        while (entries.hasNext()) {
            String dbName = (String)entries.next();
            DatabaseHolder holder = (DatabaseHolder)this.databases.get(dbName);
            if (holder == null) {
                throw new IllegalStateException("dbName: [" + dbName + "] not open or has closed");
            }
            // a name registered but never opened has no helper to close
            if (holder.helper != null) {
                holder.helper.close();
            }
            entries.remove();
        }
    }
}
