/*
 * Static helpers: startup timing logged under the tag costtime, a charset round-trip check,
 * control-character cleanup, random GUID bytes and a bit index for tip flags. startTime is shared
 * state, set when the class loads and reset by init.
 */
package com.mx.calnovan;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class AppInitializer {

    private static long startTime = System.currentTimeMillis();

    // Start of the startup timing that log and markStep report against
    public static void init() {
        startTime = System.currentTimeMillis();
    }

    public static void log(String step) {
        // Time since the last init, or since class load if init never ran; e.g. step "ui" 120 ms
        // later logs "ui: 120 ms".
        Logger.verbose("costtime", step + ": " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void markStep(String step) {
        log(step);
    }

    /**
     * Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK that gives the same text back after
     * encoding and decoding, or "" when none does.
     */
    public static String detectEncoding(String s) {
        String[] encodings = {"GB2312", "ISO-8859-1", "UTF-8", "GBK"};
        for (String encoding : encodings) {
            try {
                // Plain ASCII survives GB2312, so it always stops at the first entry; text that
                // GB2312 cannot hold falls through to the next charset.
                if (s.equals(new String(s.getBytes(encoding), encoding))) {
                    return encoding;
                }
            } catch (Exception e) {
                // An unsupported charset name is printed, and the next one is tried.
                e.printStackTrace();
            }
        }
        return "";
    }

    // Control characters such as line breaks become spaces; null stays null
    public static String sanitize(String s) {
        // \p{Cntrl} covers U+0000 to U+001F and U+007F, and each one becomes a single space, so
        // "a\r\nb" becomes "a  b".
        return s == null ? null : s.replaceAll("\\p{Cntrl}", " ");
    }

    public static String escape(String s) {
        return sanitize(s);
    }

    // The 16 bytes of a random UUID
    public static byte[] generateGuid() {
        UUID uuid = UUID.randomUUID();
        // The most significant half comes first, big-endian, which is ByteBuffer's default order.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }

    // Slot of a tip flag: the index of its highest set bit
    public static int indexFor(int tip) {
        // E.g. 8 (binary 1000) gives 3, 1 gives 0, and 0 gives -1.
        return 31 - Integer.numberOfLeadingZeros(tip);
    }
}
