/*
 * Stand-in for the code of the read-later add-on, another app (stubs/data/packages/readlater):
 * the browser builds it with the page to keep, and it keeps the page's address.
 */
package com.mx.app.readlater;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ReadLater {

    /** The addresses of the pages kept to read later. */
    public static final List<String> pages = new ArrayList<String>();

    public ReadLater(Context context, WebView page) {
        pages.add(page.getUrl());
    }
}
