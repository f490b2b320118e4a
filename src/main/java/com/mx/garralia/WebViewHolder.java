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

  WebViewHolder(WebViewManager manager, WebView webView)
  {
    this.manager = manager;
    this.webView = webView;
    this.refCount = 0;
  }
}
