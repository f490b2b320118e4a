/*
 * Per-name record for DatabaseManager pairing a database's callback with its helper, null until
 * first opened.
 */
package com.mx.braretro;

final class DatabaseHolder {

    DatabaseCallback callback;

    /**
     * Created on the first openDatabase of the name.
     */
    DatabaseHelper helper = null;

    DatabaseHolder(DatabaseManager manager, String dbName, DatabaseCallback callback) {
        this.callback = callback;
    }
}
