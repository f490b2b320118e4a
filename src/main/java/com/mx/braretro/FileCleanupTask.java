/*
 * Deletes each file passed to execute on a background thread; a failed delete is ignored and the
 * others still run.
 */
package com.mx.braretro;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given files off the UI thread.
 */
final class FileCleanupTask extends AsyncTask<File, Void, Void> {

    @Override
    protected final Void doInBackground(File... files) {
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        return null;
    }
}
