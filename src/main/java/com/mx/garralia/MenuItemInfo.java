package com.mx.garralia;

import android.graphics.drawable.Drawable;

/**
 * Holds a menu entry's title, icon, position and class name.
 */
public final class MenuItemInfo
{
  CharSequence title;
  Drawable icon;
  int position;
  String className;
  private SearchEngineManager appInfo;

  public MenuItemInfo(SearchEngineManager paramSearchEngineManager)
  {
    this.appInfo = paramSearchEngineManager;
  }
}
