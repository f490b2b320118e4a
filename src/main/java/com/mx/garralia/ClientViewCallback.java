/*
 * ControlButtonClickListener casts the address panel's callback to this interface to stop or
 * reload the page.
 */
package com.mx.garralia;

/**
 * Requests from the pages shown in the browser to its activity: remove a tab, reload or stop the
 * current page.
 */
public interface ClientViewCallback
{
  public abstract void onTabRemoved(int paramInt);

  public abstract void onRefreshRequested();

  public abstract void onStopRequested();
}
