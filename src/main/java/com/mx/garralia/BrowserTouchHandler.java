/*
 * Touch interceptor for the browser activity. While the current tab is loading or navigation is
 * hidden, it hands each event to the tab controller and consumes it. Otherwise it only watches
 * events and lets them pass. In fullscreen, a press outside the top panel and the bottom toolbar
 * hides the toolbar, and a release or the first drag of a gesture shows it again.
 */
package com.mx.garralia;

import android.view.MotionEvent;

import com.mx.braretro.GestureTarget;

final class BrowserTouchHandler implements GestureTarget
{
  /**
   * Press position and drag flag: ACTION_DOWN resets them and ACTION_MOVE compares against them.
   */
  private int downX;
  private int downY;
  private boolean moved;
  private MxBrowserActivity activity;

  BrowserTouchHandler(MxBrowserActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onIntercept(MotionEvent event)
  {
    boolean handled;
    // Loading is checked before navigationHidden; either one sends the event to tabController and
    // returns true.
    if (((BrowserTab)this.activity.getPageManager().getCurrentTab()).isLoading())
    {
      this.activity.tabController.handleTouch(event);
      handled = true;
    }
    else if (this.activity.navigationHidden)
    {
      this.activity.tabController.handleTouch(event);
      handled = true;
    }
    else
    {
      int x = (int)event.getX();
      int y = (int)event.getY();
      // This branch always returns false, so the event keeps travelling.
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        if (this.activity.fullscreen)
        {
          // visibleRect is shared, so inTopPanel must be read before the rectangle is refilled for
          // bottomToolBar.
          this.activity.topPanel.getGlobalVisibleRect(this.activity.visibleRect);
          boolean inTopPanel = this.activity.visibleRect.contains(x, y);
          this.activity.bottomToolBar.getGlobalVisibleRect(this.activity.visibleRect);
          boolean inToolBar = this.activity.visibleRect.contains(x, y);
          if ((!inTopPanel) && (!inToolBar))
            this.activity.hideToolBar();
        }
        this.downX = x;
        this.downY = y;
        this.moved = false;
        break;
      // The toolbar is shown on release even when a drag in the same gesture already showed it.
      case MotionEvent.ACTION_UP:
        if (this.activity.isFullscreen())
          this.activity.tabController.toolbar.show(true);
        break;
      case MotionEvent.ACTION_MOVE:
        // a move of more than 20 pixels counts as a drag
        if ((!this.moved) && ((Math.abs(this.downX - x) > 20) || (Math.abs(this.downY - y) > 20)))
        {
          // moved stays true until the next press, so a 25-pixel move sets it once and later moves
          // in the same gesture change nothing.
          this.moved = true;
          if (this.activity.isFullscreen())
            this.activity.tabController.toolbar.show(true);
        }
        break;
      default:
        break;
      }
      handled = false;
    }
    return handled;
  }
}
