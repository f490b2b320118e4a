/*
 * Contract for an object that owns a PopupWindow and can show it given one int argument.
 */
package com.mx.garralia.navigation;

import android.widget.PopupWindow;

public abstract interface PopupHost
{
  public abstract PopupWindow getPopupWindow();

  public abstract void showAt(int paramInt);
}
