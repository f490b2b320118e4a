package com.mx.calnovan;

import java.io.File;

public final class FileUtil {

    public static boolean deleteRecursively(File f) {
        boolean flag = false;

        if (null != f && f.exists() && !f.isFile()) {
            File[] files = f.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    FileUtil.deleteRecursively(file);
                }
            }

            flag = f.delete();
        }
        return flag;
    }
}
