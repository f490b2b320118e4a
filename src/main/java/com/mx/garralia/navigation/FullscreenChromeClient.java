/*
 * Chrome client for the fullscreen web view activity. Each page-load progress value, which WebView
 * reports from 0 to 100, goes to the activity's static updateProgress helper.
 */
package com.mx.garralia.navigation;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FullscreenChromeClient
        extends WebChromeClient {
    private MxFullscreenWebviewActivity activity;

    FullscreenChromeClient(MxFullscreenWebviewActivity paramMxFullscreenWebviewActivity) {
        this.activity = paramMxFullscreenWebviewActivity;
    }

    public final void onProgressChanged(WebView paramWebView, int paramInt) {
        MxFullscreenWebviewActivity.updateProgress(this.activity, paramInt);
    }
}
