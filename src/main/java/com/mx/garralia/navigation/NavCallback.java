package com.mx.garralia.navigation;

/**
 * Callback with one method for a prepared result and one for failure.
 */
public abstract interface NavCallback
{
  public abstract void onFailed();

  public abstract void onPrepared();
}
