/*
 * Interface DatabaseHelper forwards SQLiteOpenHelper's create and upgrade calls to, adding the
 * database name so one callback serves several.
 */
package com.mx.braretro;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and upgrades the databases registered with DatabaseManager, told apart by name.
 */
public abstract interface DatabaseCallback {

	public abstract void onCreate(String name, SQLiteDatabase database);

	public abstract void onUpgrade(String name, SQLiteDatabase database, int oldVersion, int newVersion);
}
