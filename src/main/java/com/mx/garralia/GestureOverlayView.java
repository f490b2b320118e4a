/*
 * Draws the content view's skin background over its children and, after normal touch dispatch,
 * offers each touch event to the go-back gesture addon.
 */
package com.mx.garralia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

final class GestureOverlayView extends MxGestureView
{
  private BrowserContentView browserContent;

  GestureOverlayView(BrowserContentView paramBrowserContentView, Context paramContext)
  {
    super(paramContext);
    this.browserContent = paramBrowserContentView;
  }

  @Override
  public final void draw(Canvas paramCanvas)
  {
    // The background is drawn after super.draw, so it lies over the children, and it is resized to
    // the current drawing rectangle on every draw.
    super.draw(paramCanvas);
    if (this.browserContent.background != null)
    {
      Rect localRect = new Rect();
      getDrawingRect(localRect);
      this.browserContent.background.setBounds(localRect);
      this.browserContent.background.draw(paramCanvas);
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool = super.dispatchTouchEvent(paramMotionEvent);
    BrowserTab localBrowserTab = (BrowserTab)this.browserContent.activity.getPageManager().getCurrentTab();
    // Detection runs only when the addon exists and the current tab exists and is not loading. The
    // method always returns the normal dispatch result.
    if ((this.browserContent.goBackGestureApp != null) && (localBrowserTab != null) && (!localBrowserTab.isLoading()))
      this.browserContent.goBackGestureApp.detectGesture(paramMotionEvent);
    return bool;
  }
}
