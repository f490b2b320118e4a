/*
 * Fields are package-visible and set from outside; the item keeps the SearchEngineManager given to
 * its constructor.
 */
package com.mx.garralia;

import android.graphics.drawable.Drawable;

/**
 * Holds a search engine's title, icon, id and search URL template.
 */
public final class SearchEngineItem
{
  CharSequence title;
  Drawable icon;
  int id;
  String url;
  private SearchEngineManager manager;

  public SearchEngineItem(SearchEngineManager manager)
  {
    this.manager = manager;
  }
}
