/*
 * Keeps the floating toolbar's item states in step with preferences. On each notification it sets
 * items 2 and 3 to state 1 or 0 from navigationEnabled, and item 5 from the activity's fullscreen
 * flag.
 */
package com.mx.garralia;

import com.mx.garralia.baseui.FloatToolbar;
import com.mx.garralia.preferences.PreferenceManager2;

import java.util.Observable;
import java.util.Observer;

final class ToolbarObserver
  implements Observer
{
  private BrowserContentView browserContent;
  private FloatToolbar toolbar;

  ToolbarObserver(BrowserContentView browserContent, FloatToolbar toolbar)
  {
    this.browserContent = browserContent;
    this.toolbar = toolbar;
  }

  @Override
  public final void update(Observable observable, Object data)
  {
    // The cast requires that this observer is registered only with PreferenceManager2.
    PreferenceManager2 prefs = (PreferenceManager2)observable;
    boolean navigationEnabled = prefs.navigationEnabled;
    // A toolbar with no children yet is left unchanged.
    if (this.toolbar.getChildCount() != 0)
    {
      if (navigationEnabled)
      {
        this.toolbar.setItemState(2, 1);
        this.toolbar.setItemState(3, 1);
      }
      else
      {
        this.toolbar.setItemState(2, 0);
        this.toolbar.setItemState(3, 0);
      }
    }
    boolean fullscreen = this.browserContent.activity.isFullscreen();
    if (this.toolbar.getChildCount() != 0)
    {
      if (fullscreen)
        this.toolbar.setItemState(5, 1);
      else
        this.toolbar.setItemState(5, 0);
    }
  }
}
