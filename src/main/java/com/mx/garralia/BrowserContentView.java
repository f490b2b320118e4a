/*
 * Builds the container that holds a tab's content view. showClient swaps the content in and lays a
 * floating toolbar, an addon gesture layer and an addon quick toolbar over it. The constructor
 * registers this object for skin, command and package-added broadcasts, then creates the
 * GestureOverlayView, whose draw paints the shared background field. It also creates a
 * GestureMatcher that turns strokes into activity commands. Addon apps are looked up at
 * construction and again on each package install, and switchTopPanel moves the activity's top
 * panel and tool bar between their normal slots and the sliding drawer and overlay, which
 * showClient does in fullscreen.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.addons.GestureViewApp;
import com.mx.garralia.addons.QuickToolbarApp;
import com.mx.garralia.addons.SimpleGoBackGestureApp;
import com.mx.garralia.baseui.FloatToolbar;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ClientCallback;
import com.mx.braretro.ContentHolder;
import com.mx.braretro.GestureTarget;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.braretro.ViewLayouts;

public final class BrowserContentView
  implements BroadcastListener, ContentHolder
{
  MxBrowserActivity activity;
  MxGestureView gestureView;
  /**
   * Skin drawable that GestureOverlayView.draw paints over the container; it is replaced on every
   * skin broadcast and skipped while null.
   */
  Drawable background = null;
  private boolean gesturesEnabled = true;
  /**
   * These three views are looked up from the activity's layout on the first switchTopPanel call
   * and cached after that.
   */
  private View topPanel = null;
  private View toolBar = null;
  private ViewGroup topSlidingContent = null;
  /**
   * Looked up only while gesturesEnabled is true; while it stays null, showClient adds no gesture
   * layer.
   */
  private GestureViewApp gestureApp = null;
  private QuickToolbarApp quickToolbarApp = null;
  /**
   * Package-visible so GestureOverlayView can pass touch events to it.
   */
  SimpleGoBackGestureApp goBackGestureApp = null;
  public FloatToolbar toolbar;

  public BrowserContentView(MxBrowserActivity paramMxBrowserActivity, GestureTarget paramGestureTarget)
  {
    this.activity = paramMxBrowserActivity;
    ReceiverOwner.getInstance().registerAction("skin_broadcast", this);
    ReceiverOwner.getInstance().registerAction("com.mx.intent.broadcast.EXCUTE_COMMAND", this);
    ReceiverOwner.getInstance().registerAction(Intent.ACTION_PACKAGE_ADDED, this);
    // Loaded before the overlay view exists, so the background is already set when the view first
    // draws.
    loadSkinDrawable();
    this.gestureView = new GestureOverlayView(this, this.activity);
    // Must follow creation of gestureView, because loadAddonApps calls gestureView.setTargetView.
    loadAddonApps();
    this.gestureView.setTargetView(paramGestureTarget);
    this.gestureView.setGestureListener(new GestureMatcher(this));
    // Inflated without a parent. INVISIBLE keeps its layout space while hiding it.
    FloatToolbar localFloatToolbar = (FloatToolbar)View.inflate(this.activity, R.layout.mx_float_toolbar, null);
    // The toolbar is registered for skin broadcasts on its own, separate from this object's
    // registration.
    ReceiverOwner.getInstance().registerAction("skin_broadcast", localFloatToolbar);
    // ToolbarObserver resets the toolbar's item states whenever the preference manager notifies
    // its observers.
    PreferenceManager2.getInstance().addObserver(new ToolbarObserver(this, localFloatToolbar));
    this.toolbar = localFloatToolbar;
    this.toolbar.setVisibility(View.INVISIBLE);
  }

  /**
   * Each addon is looked up only while its field is still null. Repeated calls from package-added
   * broadcasts therefore fill in extensions installed later and never replace one already found. A
   * found gesture app also becomes the gesture view's target.
   */
  private void loadAddonApps()
  {
    if ((this.gestureApp == null) && (this.gesturesEnabled))
      this.gestureApp = ((GestureViewApp)AppExtensionManager.getInstance().findExtensionByName("com.mx.app.gesture"));
    if (this.gestureApp != null)
      this.gestureView.setTargetView(this.gestureApp.getGestureViewImpl());
    if (this.quickToolbarApp == null)
      this.quickToolbarApp = ((QuickToolbarApp)AppExtensionManager.getInstance().findExtensionByName("com.mx.app.quicktoolbar"));
    if (this.goBackGestureApp == null)
      this.goBackGestureApp = ((SimpleGoBackGestureApp)AppExtensionManager.getInstance().findExtensionByName("com.mx.app.gobackgesture"));
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // The command broadcast is received but ignored. Addons loaded on install appear only at the
    // next showClient.
    if (paramIntent.getAction().equals("skin_broadcast"))
      loadSkinDrawable();
    else if ((!paramIntent.getAction().equals("com.mx.intent.broadcast.EXCUTE_COMMAND")) && (paramIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)))
      loadAddonApps();
  }

  public final void setStrokeColor(int paramInt)
  {
    this.gestureView.setStrokeColor(paramInt);
  }

  public final void setGestureEnabled(boolean paramBoolean)
  {
    this.gestureView.setGestureEnabled(paramBoolean);
  }

  private void loadSkinDrawable()
  {
    this.background = SkinResource.getInstance().getDefaultDrawable(R.drawable.bounds);
  }

  @Override
  public final void showClient(ClientCallback paramClientCallback)
  {
    // Clears the previous client together with the toolbars and addon views, so each call rebuilds
    // the whole stack in the same order: content, floating toolbar, activity tool bar when
    // fullscreen, gesture layer, quick toolbar.
    this.gestureView.removeAllViews();
    this.gestureView.addView(paramClientCallback.getContentView(), ViewLayouts.matchParent);
    // Focus goes to the new content so key input reaches it rather than the previous client.
    paramClientCallback.getContentView().requestFocus();
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.gravity = Gravity.BOTTOM;
    this.gestureView.addView(this.toolbar, localLayoutParams);
    // In fullscreen the activity tool bar was just removed with the other children, so
    // switchTopPanel(true) adds it back at the bottom of the overlay.
    if (this.activity.isFullscreen())
      switchTopPanel(true);
    if (this.gestureApp != null)
    {
      View localView = this.gestureApp.getGestureViewImpl();
      if (localView != null)
        this.gestureView.addView(localView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    if (this.quickToolbarApp != null)
    {
      View localView = this.quickToolbarApp.getToolbarImpl();
      if (localView != null)
        this.gestureView.addView(localView);
    }
  }

  @Override
  public final View getContentView()
  {
    return this.gestureView;
  }

  public final void handleTouch(MotionEvent paramMotionEvent)
  {
    this.gestureView.dispatchToChildren(paramMotionEvent);
  }

  public final void switchTopPanel(boolean paramBoolean)
  {
    // A missing view throws IllegalStateException, so this must run only after the activity's
    // layout holding all three views is set.
    if (this.topPanel == null)
    {
      this.topPanel = this.activity.findViewById(R.id.mx_top_panel);
      if (this.topPanel == null)
        throw new IllegalStateException("not found mx_top_panel layout");
    }
    if (this.toolBar == null)
    {
      this.toolBar = this.activity.findViewById(R.id.mx_tool_bar);
      if (this.toolBar == null)
        throw new IllegalStateException("not found mx_toolbar layout");
    }
    if (this.topSlidingContent == null)
    {
      this.topSlidingContent = ((ViewGroup)this.activity.findViewById(R.id.top_sliding_drawer_content));
      if (this.topSlidingContent == null)
        throw new IllegalStateException("not found top sliding drawer contener ");
    }
    if (paramBoolean)
    {
      // Each view is removed from its current parent before it is added elsewhere, because Android
      // throws IllegalStateException when adding a view that still has a parent. The drawer is
      // emptied before the panel goes in.
      this.activity.getTopContent().removeView(this.topPanel);
      this.topSlidingContent.removeAllViews();
      this.topSlidingContent.addView(this.topPanel);
      FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      this.activity.getBottomContent().removeView(this.toolBar);
      localLayoutParams2.gravity = Gravity.BOTTOM;
      this.gestureView.addView(this.toolBar, localLayoutParams2);
      return;
    }
    // Reverse move: the panel goes back to the activity's top slot and the tool bar leaves the
    // overlay for the bottom slot.
    this.topSlidingContent.removeView(this.topPanel);
    this.activity.setTopView(this.topPanel);
    this.gestureView.removeView(this.toolBar);
    this.activity.setBottomView(this.toolBar);
  }
}
