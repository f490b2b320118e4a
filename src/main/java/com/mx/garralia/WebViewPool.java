/*
 * Tracks the WebView instances handed out for the manager and destroys each one when its last
 * reference is released. releaseWebView finds the holder by identity and decrements its count. At
 * zero it removes the holder, clears the view's settings and listeners, destroys the view and
 * drops it.
 */
package com.mx.garralia;

import android.webkit.WebView;

import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.calnovan.Logger;

import java.util.ArrayList;

/**
 * Pool of WebViewHolder entries; each holder's refCount counts the outstanding references to its
 * webView.
 */
final class WebViewPool
{
  final WebViewManager manager;
  ArrayList pool;
  
  WebViewPool(WebViewManager manager)
  {
    this.manager = manager;
    this.pool = new ArrayList();
  }
  
  /**
   * The search compares references, not equals, so only the exact instance taken from the pool
   * matches.
   */
  final void releaseWebView(WebView webView)
  {
    WebViewHolder holder = null;
    for (int i = 0; i < this.pool.size(); i++)
    {
      WebViewHolder candidate = (WebViewHolder)this.pool.get(i);
      if (candidate.webView == webView)
      {
        holder = candidate;
        break;
      }
    }
    // A WebView that is not in the pool throws, and so does one already released to zero, because
    // its holder has been removed.
    if (holder == null)
      throw new IllegalStateException("this webview not obatain from webview pool");
    // the webview is destroyed once its last reference is released
    if (--holder.refCount == 0)
    {
      Logger.info("webviewManager", "no refence destory webview ");
      this.pool.remove(holder);
      PreferenceManager2 preferences = PreferenceManager2.getInstance();
      // Settings are cleared before destroy, while the view can still be used.
      if (holder.webView.getSettings() != null)
        preferences.clearWebSettings(holder.webView.getSettings());
      holder.webView.setDownloadListener(null);
      holder.webView.setOnLongClickListener(null);
      holder.webView.destroy();
      holder.webView = null;
    }
  }
}
