/*
 * Computes the MD5 hex digest of a string.
 */
package com.mx.calnovan;

import java.security.MessageDigest;

public final class HashUtil {

    // MD5 of the UTF-8 bytes, as 32 lower-case hex digits
    public static String digest(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff makes the byte non-negative, so %02x prints exactly two digits; e.g. -1
                // prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing algorithm or charset comes out as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
