package com.mx.garralia;

import com.mx.garralia.baseui.FloatToolbar;
import com.mx.garralia.preferences.PreferenceManager2;

import java.util.Observable;
import java.util.Observer;

/**
 * Updates float toolbar item states from preferences and the fullscreen flag whenever
 * PreferenceManager2 notifies.
 */
final class ToolbarObserver
  implements Observer
{
  private BrowserContentView browserContent;
  private FloatToolbar toolbar;

  ToolbarObserver(BrowserContentView paramBrowserContentView, FloatToolbar paramFloatToolbar)
  {
    this.browserContent = paramBrowserContentView;
    this.toolbar = paramFloatToolbar;
  }

  @Override
  public final void update(Observable paramObservable, Object paramObject)
  {
    // The cast assumes the observed object is PreferenceManager2, the only place this observer is
    // registered.
    PreferenceManager2 localPreferenceManager2 = (PreferenceManager2)paramObservable;
    boolean bool1 = localPreferenceManager2.navigationEnabled;
    FloatToolbar localFloatToolbar = this.toolbar;
    // Items are touched only while the toolbar has children; with none, this step is skipped.
    if (localFloatToolbar.getChildCount() != 0)
    {
      if (bool1)
      {
        // Items 2 and 3 follow the navigation setting; state 1 when it is enabled, 0 otherwise.
        localFloatToolbar.setItemState(2, 1);
        localFloatToolbar.setItemState(3, 1);
      }
      else
      {
        localFloatToolbar.setItemState(2, 0);
        localFloatToolbar.setItemState(3, 0);
      }
    }
    FloatToolbar localFloatToolbar1 = this.toolbar;
    // Fullscreen is read from the activity, so item 5 refreshes only when a preference change
    // triggers this update.
    boolean bool2 = this.browserContent.activity.isFullscreen();
    if (localFloatToolbar1.getChildCount() != 0)
    {
      if (bool2)
        localFloatToolbar1.setItemState(5, 1);
      else
        localFloatToolbar1.setItemState(5, 0);
    }
  }
}
