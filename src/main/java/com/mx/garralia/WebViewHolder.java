package com.mx.garralia;

import android.webkit.WebView;

/**
 * Pairs a WebView with the count of its references, which starts at zero.
 */
final class WebViewHolder
{
  WebView webView;
  int refCount;
  private WebViewManager manager;

  WebViewHolder(WebViewManager paramWebViewManager, WebView paramWebView)
  {
    this.manager = paramWebViewManager;
    this.webView = paramWebView;
    this.refCount = 0;
  }
}
