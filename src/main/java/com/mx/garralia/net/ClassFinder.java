package com.mx.garralia.net;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

import com.mx.calnovan.Logger;

public final class ClassFinder {

    /**
     * Searches an apk file for available classes and adds the valid candidates to
     * the supplied list
     * 
     * @param apkPath Filesystem path to the apk
     * @param prefix The prefix of the classes to look for
     * @param availableClasses List to populate
     */
    public static void findClasses(String apkPath, String prefix,
            List<String> availableClasses) {
        // If the apk cannot be opened, the error is logged and the list is left unchanged. Entries
        // are appended, so repeated calls can add duplicates.
        try {
            DexFile dexFile = new DexFile(apkPath);
            for (Enumeration<String> e = dexFile.entries(); e.hasMoreElements();) {
                String className = e.nextElement();
                // Names containing '$' are nested or anonymous classes. Only top-level classes
                // starting with prefix are kept.
                if (className.startsWith(prefix) && className.indexOf('$') < 0) {
                    availableClasses.add(className);
                }
            }
        } catch (IOException e) {
            Logger.warnThrowable("ClassUtils",
                    "Error finding classes at apk path: " + apkPath, e);
        }
    }

}
