/*
 * Makes WebIconDatabase.getInstance return one shared object whose methods do nothing. Code that
 * opens the icon database, asks for icons or releases them then runs under Robolectric, and no
 * IconListener is ever called back.
 */
package com.mx.garralia;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's WebView icon database, which Robolectric's host lacks: it keeps no
 * icons and never calls back, as a device without stored favicons.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    /**
     * One instance for the whole run, made by subclassing WebIconDatabase with an empty body for
     * each listed method.
     */
    private static final WebIconDatabase NONE = new WebIconDatabase() {
        public void open(String path) {
        }

        public void close() {
        }

        public void removeAllIcons() {
        }

        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        public void retainIconForPageUrl(String url) {
        }

        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return NONE;
    }
}
