/*
 * Fixes the behaviour of the PathUtil patterns and string helpers, of the RfcDecoder Base64
 * functions and of HashUtil.digest, using fixed inputs and outputs.
 */
package com.mx.calnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RulesTest {

    @Test
    public void typedAddressesAreToldFromSearchWords() {
        // A dotted host with a path, an IP address with a port and an upper-case scheme count as
        // addresses; text with a space or a word without a dot does not.
        assertTrue(PathUtil.HTTP_PATTERN.matcher("www.example.com/a?b=1").matches());
        assertTrue(PathUtil.HTTP_PATTERN.matcher("192.168.1.1:8080").matches());
        assertTrue(PathUtil.HTTP_PATTERN.matcher("HTTPS://Example/x").matches());
        assertFalse(PathUtil.HTTP_PATTERN.matcher("hello world").matches());
        assertFalse(PathUtil.HTTP_PATTERN.matcher("example").matches());
        assertTrue(PathUtil.FILE_PATTERN.matcher("about:blank").matches());
        // A bare host that HTTP_PATTERN accepts is rejected by urlPattern.
        assertFalse(PathUtil.urlPattern.matcher("www.example.com").matches());
    }

    @Test
    public void pathPartsAreCutAtTheLastSlash() {
        // Everything from the first # on is dropped, the query after it included.
        assertEquals("http://a.example/x", PathUtil.normalizeUrl("http://a.example/x#top?q"));
        // getBaseUrl keeps only the scheme and host, while getDirectory keeps the trailing slash.
        assertEquals("http://a.example", PathUtil.getBaseUrl("http://a.example/x/y.html"));
        assertEquals("/sdcard/dl/", PathUtil.getDirectory("/sdcard/dl/f.apk"));
        // The query is removed before the name is taken from after the last slash.
        assertEquals("f.apk", PathUtil.getFileName("http://a.example/dl/f.apk?v=2"));
    }

    @Test
    public void encodedWordsAndDigests() {
        assertEquals("5paH5Lu2", new String(RfcDecoder.encode("文件".getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        assertEquals("文件", RfcDecoder.decodeEncodedWord("5paH5Lu2", "utf-8"));
        // Input that is not Base64 comes back unchanged instead of raising an error.
        assertEquals("not base64!", RfcDecoder.decode("not base64!", "utf-8"));
        // digest answers with 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.digest("abc"));
    }
}
