/*
 * Web client that loads each requested link in the WebView given to its constructor and reports it
 * as handled, so navigation stays in that view; fetchTouchIcon uses it for its icon-fetching
 * WebView.
 */
package com.mx.garralia.navigation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SameViewWebClient
        extends WebViewClient {
    private WebView webView;

    SameViewWebClient(WebView paramWebView) {
        this.webView = paramWebView;
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        this.webView.loadUrl(paramString);
        return true;
    }
}
