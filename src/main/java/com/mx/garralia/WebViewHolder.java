package com.mx.garralia;

import android.webkit.WebView;

/**
 * Pairs a WebView with an index that starts at zero.
 */
final class WebViewHolder
{
  WebView webView;
  int index;
  private WebViewManager manager;

  WebViewHolder(WebViewManager paramWebViewManager, WebView paramWebView)
  {
    this.manager = paramWebViewManager;
    this.webView = paramWebView;
    this.index = 0;
  }
}
