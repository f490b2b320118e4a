/*
 * Base64 helpers built on android.util.Base64: encoding without line breaks, and decoding into
 * text in a named charset, which is how RFC 2047 "B" encoded words carry their text.
 */
package com.mx.calnovan;

import android.util.Base64;

import java.nio.charset.Charset;

public final class RfcDecoder {

    public static byte[] encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Decodes base64 text and reads the bytes in the given charset. Text that is not base64, or an
     * unknown charset, gives the text back unchanged.
     */
    public static String decode(String text, String charset) {
        try {
            // Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException
            // for a bad name; both are IllegalArgumentException subclasses, so they reach the same
            // catch as bad base64.
            return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName(charset));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return text;
        }
    }

    // The text of a "B" encoded word (RFC 2047), which is base64
    public static String decodeEncodedWord(String text, String charset) {
        return decode(text, charset);
    }
}
