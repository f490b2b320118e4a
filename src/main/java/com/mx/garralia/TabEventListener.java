package com.mx.garralia;

import android.graphics.Bitmap;

/**
 * Callbacks from tabs to their host. The activity is passed as this listener to client-view
 * constructors created by reflection.
 */
public abstract interface TabEventListener
{
  public abstract void onProgressChanged(int progress, boolean inBackground);

  public abstract void onVisitedHistoryUpdated(BrowserTab paramBrowserTab);

  public abstract void onReceivedIcon(BrowserTab paramBrowserTab, Bitmap paramBitmap);

  public abstract void onReceivedTitle(BrowserTab paramBrowserTab, String paramString);

  public abstract void onUrlLoaded(String paramString, Bitmap paramBitmap, boolean paramBoolean);

  public abstract void onLoadFinished(boolean inBackground);

  public abstract void registerView(BrowserTab paramBrowserTab);

  public abstract boolean shouldOverrideUrl(BrowserTab paramBrowserTab, String paramString);
}
