/*
 * Deferred task posted by NavWebViewClient.onPageFinished. When run, it passes the finished web
 * view and the client's current callback to ThumbnailCapturer.captureWebView.
 */
package com.mx.garralia.navigation;

import android.webkit.WebView;

final class PageFinishedRunnable
        implements Runnable {
    private WebView view;
    private NavWebViewClient owner;

    PageFinishedRunnable(NavWebViewClient paramNavWebViewClient, WebView paramWebView) {
        this.owner = paramNavWebViewClient;
        this.view = paramWebView;
    }

    public final void run() {
        ThumbnailCapturer.captureWebView(this.owner.owner, this.view, this.owner.callback);
    }
}
