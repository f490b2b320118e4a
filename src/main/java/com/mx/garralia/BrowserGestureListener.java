/*
 * Gesture listener that opens the current tab's content view context menu on a long press, only
 * when that view exists and has a parent.
 */
package com.mx.garralia;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class BrowserGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private MxBrowserActivity activity;

  BrowserGestureListener(MxBrowserActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onLongPress(MotionEvent event)
  {
    View view = ((BrowserTab)this.activity.getPageManager().getCurrentTab()).getContentView();
    if ((view != null) && (view.getParent() != null))
      view.showContextMenu();
  }
}
