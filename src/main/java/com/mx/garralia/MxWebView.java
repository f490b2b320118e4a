/*
 * A WebView that hides the built-in zoom controls through reflection at construction. As the page
 * scrolls, it broadcasts intents describing whether the view is at the bottom or near the top, but
 * only while either page up/down preference is on. Each position change is edge-triggered, so one
 * broadcast goes out per crossing and not on every scroll callback. configure is an empty hook
 * that MxWebViewV8 overrides.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ZoomButtonsController;

import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.ReceiverOwner;
import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

public class MxWebView extends WebView {
    /**
     * Set to 1 after the bottom broadcast, so leaving the bottom broadcasts exactly once.
     */
    private int atBottom = 0;
    /**
     * topState and topPending together make the 200 pixel top threshold edge-triggered in both
     * directions.
     */
    private int topState = 1;
    private boolean topPending = true;
    private boolean pageZoomHidden = false;
    private boolean unusedFlag = false;

    public MxWebView(Context context) {
        super(context);
        initZoomControls();
    }

    public MxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initZoomControls();
    }

    public MxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initZoomControls();
    }

    /**
     * Older platforms expose extra zoom buttons as private WebView fields: overview on SDK 4 and
     * below, fit-page on 3 and below.
     */
    private void initZoomControls() {
        ZoomButtonsController controller = getZoomController();
        if (controller != null) {
            controller.setOnZoomListener(null);
            controller.getZoomControls().setVisibility(View.GONE);
            controller.getZoomControls().setEnabled(false);
        }
        if (AppConfig.sdkVersion <= 4) {
            Logger.verbose("MxWebView", "disable mZoomOverviewButton");
            disableZoomButton("mZoomOverviewButton");
        }
        if (AppConfig.sdkVersion <= 3) {
            Logger.verbose("MxWebView", "disable mZoomFitPageButton");
            disableZoomButton("mZoomFitPageButton");
        }
    }

    /**
     * A failed lookup is only logged and the method returns. A found button is disabled and its
     * drawable and background are given alpha 0.
     */
    private void disableZoomButton(String name) {
        ImageView zoomButton = null;
        try {
            zoomButton = (ImageView) ReflectionUtil.getFieldValue(WebView.class, this, name);
        } catch (ReflectionException e) {
            Logger.warn("MxWebView", "disablePageZoomButtons;" + e);
        }
        if (zoomButton != null) {
            zoomButton.setEnabled(false);
            if (zoomButton.getDrawable() != null)
                zoomButton.getDrawable().setAlpha(0);
            if (zoomButton.getBackground() != null)
                zoomButton.getBackground().setAlpha(0);
        }
    }

    /**
     * Swallows every exception and returns null, which initZoomControls checks for.
     */
    private ZoomButtonsController getZoomController() {
        ZoomButtonsController controller = null;
        try {
            controller = (ZoomButtonsController) ReflectionUtil.invokeMethod(WebView.class, this, "getZoomButtonsController", new Class[]{}, new Object[]{});
        } catch (Exception e) {
        }
        return controller;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        Logger.info("webview", "====now web view was destory by gc====");
    }

    public void onScrollChanged(int l, final int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean enablePageUpDown = PreferenceManager2.getInstance().pageUpDownEnabled;
        boolean enablePageUpDownAlt = PreferenceManager2.getInstance().pageUpDownAltEnabled;
        // Both preferences are reread on every scroll callback, so changes take effect without
        // recreating the view.
        if (enablePageUpDown || enablePageUpDownAlt) {
            // Pixels of scaled content below the viewport. For content height 1000 at scale 1.5,
            // view height 800 and scrollY 700, the result is 0, which means the bottom. The int
            // cast treats anything within one pixel as 0.
            int top = (int) (getContentHeight() * getScale() - (getHeight() + getScrollY()));
            if (top == 0) {
                Intent i = new Intent("com.mx.garralia.PAGE_UPDOWN_GOTOP");
                ReceiverOwner.getInstance().broadcast(i);
                atBottom = 1;
            } else if (atBottom == 1) {
                Intent i = new Intent("com.mx.garralia.PAGE_UPDOWN_NOTBOTTON");
                ReceiverOwner.getInstance().broadcast(i);
                atBottom = 0;
            }
            int scrollY = getScrollY();
            // Scrolling to 150 sends GOBOTTON once. Passing 200 sends NOTTOP and rearms it, so a
            // later return under 200 sends GOBOTTON again.
            if (scrollY < 200 && topPending) {
                Intent i = new Intent("com.mx.garralia.PAGE_UPDOWN_GOBOTTON");
                ReceiverOwner.getInstance().broadcast(i);
                topState = 1;
                topPending = false;
            }
            if (scrollY >= 200 && topState == 1) {
                Intent i = new Intent("com.mx.garralia.PAGE_UPDOWN_NOTTOP");
                ReceiverOwner.getInstance().broadcast(i);
                topState = 0;
                topPending = true;
            }
        }
    }

    public void configure() {
    }
}
