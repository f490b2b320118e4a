/*
 * Callback that QuickDialManager runs after the built-in quick dials are parsed from XML and
 * stored.
 */
package com.mx.garralia.navigation;

public abstract interface QuickDialListener
{
  public abstract void onLoaded();
}
