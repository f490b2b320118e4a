/*
 * Deletes a directory tree and zips the files that sit directly inside a directory.
 * deleteRecursively walks the children depth-first, deleting files and recursing into
 * subdirectories, then removes the now-empty directory. Its result reflects only that last delete.
 * zip streams each top-level file into one archive entry through a 1 KB buffer.
 */
package com.mx.calnovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtil {

    public static boolean deleteRecursively(File f) {
        boolean flag = false;

        // Returns false for null, for a missing path or for a plain file, so a plain file passed
        // in directly is never deleted.
        if (null != f && f.exists() && !f.isFile()) {
            File[] files = f.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    FileUtil.deleteRecursively(file);
                }
            }

            // The children must be gone first, because a non-empty directory can't be removed. A
            // child that failed to delete shows up here as false.
            flag = f.delete();
        }
        return flag;
    }

    /**
     * Writes the files directly inside dir into a new zip at zipPath, each under its own name.
     * Subdirectories are skipped.
     */
    public static void zip(String zipPath, String dir) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buf = new byte[1024];
            for (File file : new File(dir).listFiles()) {
                if (!file.isFile()) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream fis = new FileInputStream(file);
                int n;
                while ((n = fis.read(buf)) != -1) {
                    zos.write(buf, 0, n);
                }
                fis.close();
                zos.closeEntry();
            }
        } finally {
            // Closing in finally finishes and releases the archive even when reading a file
            // throws.
            zos.close();
        }
    }
}
