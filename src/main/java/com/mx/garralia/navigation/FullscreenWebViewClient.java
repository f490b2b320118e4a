/*
 * Web client for the fullscreen activity. It sends every link the page follows to the activity's
 * own web view, and shows the progress bar first.
 */
package com.mx.garralia.navigation;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FullscreenWebViewClient
        extends WebViewClient {
    private MxFullscreenWebviewActivity activity;

    FullscreenWebViewClient(MxFullscreenWebviewActivity paramMxFullscreenWebviewActivity) {
        this.activity = paramMxFullscreenWebviewActivity;
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.webView.loadUrl(paramString);
        // Returning true tells WebView the URL was handled here, so the page loads only through
        // the loadUrl call above.
        return true;
    }
}
