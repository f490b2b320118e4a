package com.mx.garralia.navigation;

/**
 * Receives thumbnail captured and load failure events. NavWebViewClient calls onLoadFailed on page errors.
 */
public abstract interface LoadStateListener
{
  public abstract void onThumbnailCaptured();

  public abstract void onLoadFailed();
}
