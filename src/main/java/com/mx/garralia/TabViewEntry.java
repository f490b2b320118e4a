/*
 * One tab-view registration kept by TabViewManager: a class name, a URL prefix or pattern, and the
 * addon app, which is null for classes created by reflection.
 */
package com.mx.garralia;

import com.mx.garralia.addons.TabViewApp;

final class TabViewEntry
{
  TabViewApp app;
  String implName;
  String url;
  private TabViewManager manager;

  TabViewEntry(TabViewManager paramTabViewManager)
  {
    this.manager = paramTabViewManager;
    this.implName = null;
    this.url = null;
    this.app = null;
  }
}
