/*
 * Web client for the thumbnail-capture web view owned by a ThumbnailCapturer. Pages load in place.
 * On a load error the page is stopped, its original URL is dropped from the owner's pendingUrls,
 * and the owner's listener is told. When a page finishes, a PageFinishedRunnable is posted to the
 * owner's uiHandler to capture it one second later.
 */
package com.mx.garralia.navigation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.calnovan.Logger;

final class NavWebViewClient
        extends WebViewClient {
    /**
     * Read when the delayed capture runs, not when it is posted, so a setCallback call in between
     * changes which holder receives that capture.
     */
    ThumbnailHolder callback;
    final ThumbnailCapturer owner;

    NavWebViewClient(ThumbnailCapturer paramThumbnailCapturer) {
        this.owner = paramThumbnailCapturer;
    }

    public final void setCallback(ThumbnailHolder paramThumbnailHolder) {
        this.callback = paramThumbnailHolder;
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // Returning false lets the WebView load every link itself, in this same view.
        return false;
    }

    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        Logger.info("thumail", "onReceivedError is working url: " + paramString2);
        paramWebView.stopLoading();
        this.owner.pendingUrls.remove(paramWebView.getOriginalUrl());
        // listener may be null, in which case the failure is only logged.
        if (this.owner.listener != null)
            this.owner.listener.onLoadFailed();
    }


    public final void onPageFinished(WebView paramWebView, String paramString) {
        // The 1000 ms delay is measured from onPageFinished, and the capture then runs on the
        // owner's uiHandler.
        this.owner.uiHandler.postDelayed(new PageFinishedRunnable(this, paramWebView), 1000L);
    }
}
