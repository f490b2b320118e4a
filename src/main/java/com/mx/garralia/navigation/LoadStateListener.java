package com.mx.garralia.navigation;

/**
 * Receives load start and load failure events. NavWebViewClient calls onLoadFailed on page errors.
 */
public abstract interface LoadStateListener
{
  public abstract void onLoadStarted();

  public abstract void onLoadFailed();
}
