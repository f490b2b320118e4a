/*
 * Gives DexFile a Robolectric shadow so code that lists the app's classes through a dex file's
 * entries works on the host. The constructor walks the folder that holds the named file and
 * records every .class file below it as a dotted class name. entries then hands those names back
 * in walk order.
 */
package com.mx.garralia;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's dex file, which Robolectric's host lacks: the app runs from the
 * compiled classes, and its package file (target/classes/resources.ap_) lies beside them, so the
 * dex's entries are the names of the .class files in that folder.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Filled only by the constructor and read by entries; it stays empty when the folder holds no
     * class files.
     */
    private final List<String> names = new ArrayList<String>();

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        Path folder = new File(fileName).getAbsoluteFile().getParentFile().toPath();
        try (Stream<Path> files = Files.walk(folder)) {
            files.map(file -> folder.relativize(file).toString()).filter(name -> name.endsWith(".class"))
                .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
        }
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(names);
    }
}
