/*
 * Adapts SQLiteOpenHelper to a DatabaseCallback: it opens the file under name at a fixed version
 * and forwards creation and upgrade to the callback together with dbName.
 */
package com.mx.braretro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The version BrowserDatabase.onUpgrade brings older databases up to.
     */
    private static final int DATABASE_VERSION = 102;

    private DatabaseCallback callback;

    private String dbName;

    DatabaseHelper(DatabaseManager manager, Context context, String name, DatabaseCallback callback,
        DatabaseHolder holder, String dbName) {
        // A null factory gives the default cursors; SQLiteOpenHelper calls onCreate for a new file
        // and onUpgrade when the stored version is below DATABASE_VERSION.
        super(context, name, null, DATABASE_VERSION);
        this.callback = callback;
        this.dbName = dbName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        this.callback.onCreate(this.dbName, db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.callback.onUpgrade(this.dbName, db, oldVersion, newVersion);
    }
}
