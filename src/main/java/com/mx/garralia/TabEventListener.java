/*
 * Callbacks through which a tab reports progress, titles, icons, loaded URLs and history updates,
 * and asks whether a URL should be overridden. TabViewManager passes the activity as this listener
 * to each view it creates.
 */
package com.mx.garralia;

import android.graphics.Bitmap;

public abstract interface TabEventListener
{
  public abstract void onProgressChanged(int progress, boolean inBackground);

  public abstract void onVisitedHistoryUpdated(BrowserTab tab);

  public abstract void onReceivedIcon(BrowserTab tab, Bitmap icon);

  public abstract void onReceivedTitle(BrowserTab tab, String title);

  public abstract void onUrlLoaded(String url, Bitmap favicon, boolean inBackground);

  public abstract void onLoadFinished(boolean inBackground);

  public abstract void registerView(BrowserTab tab);

  public abstract boolean shouldOverrideUrl(BrowserTab tab, String url);
}
