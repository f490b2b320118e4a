/*
 * Extends MxWebView with pinch-zoom reflow. configure reads the browser settings and, when auto
 * reflow is on and the device supports multitouch zoom, tries on SDK 8–10 and 14–15 to replace the
 * WebView's private scale detector listener with a ZoomGestureListener that wraps the original. If
 * that replacement did not happen, dispatchTouchEvent falls back to asking the WebView, through
 * reflection, to reapply its zoom scale whenever one finger of a pinch lifts. loadUrl also turns
 * plugins on for .swf addresses.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mx.garralia.multiplesdk.BrowserSettings;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

public class MxWebViewV8 extends MxWebView {
    /**
     * Mirrors autoReflowEnabled as of the last configure call, and is false until configure runs.
     */
    private boolean zoomEnabled;
    /**
     * True only after the listener field was actually replaced. While zoomEnabled is set, false
     * switches on the touch fallback.
     */
    private boolean scaleInjected;
    private boolean zoomSupported;
    private int baseIndex;
    private int baseMode;
    private boolean reflowPending;
    /**
     * The WebView's private zoom manager, read only on SDK 14 and 15.
     */
    Object zoomManager;
    Class zoomManagerClass;

    public MxWebViewV8(Context context) {
        super(context);
        baseIndex = 0;
        baseMode = 1;
        reflowPending = true;
        scaleInjected = false;
        zoomEnabled = false;
    }

    /**
     * Needs to run after the settings are in place. Each call resets scaleInjected before trying
     * again, so a failed attempt leaves the touch fallback active.
     */
    public final void configure() {
        BrowserSettings setting = (BrowserSettings) PreferenceManager2.getInstance().getBrowserSettings();
        if (!setting.autoReflowEnabled) {
            zoomEnabled = false;
            scaleInjected = false;
        } else {
            zoomEnabled = true;
            PackageManager packagemanager = getContext().getPackageManager();
            WebSettings websettings = getSettings();
            // Requires all of a multitouch screen, zoom support and built-in zoom controls.
            zoomSupported = packagemanager.hasSystemFeature("android.hardware.touchscreen.multitouch") && websettings.supportZoom() && websettings.getBuiltInZoomControls();
            scaleInjected = false;
            if (zoomSupported)
                try {
                    // The detector lives in mZoomManager on SDK 14–15 and directly on the WebView
                    // on 8–10. Other versions leave scaleInjected false.
                    switch (AppConfig.sdkVersion) {
                        case 14:
                        case 15:
                            zoomManager = ReflectionUtil.getFieldValue(WebView.class, this, "mZoomManager");
                            if (zoomManager != null) {
                                zoomManagerClass = zoomManager.getClass();
                                Object obj = ReflectionUtil.getFieldValue(zoomManagerClass, zoomManager, "mScaleDetector");
                                if (obj != null && (obj instanceof ScaleGestureDetector)) {
                                    Object obj1 = ReflectionUtil.getFieldValue(ScaleGestureDetector.class, obj, "mListener");
                                    if (obj1 != null && (obj1 instanceof android.view.ScaleGestureDetector.OnScaleGestureListener)) {
                                        // Stores a wrapper that holds the original listener in the
                                        // detector's private field.
                                        ReflectionUtil.setFieldValue(ScaleGestureDetector.class, obj, "mListener", new ZoomGestureListener(this, (android.view.ScaleGestureDetector.OnScaleGestureListener) obj1));
                                        scaleInjected = true;
                                        Logger.info("zoom", "scale listener injected...");
                                    } else {
                                        scaleInjected = false;
                                    }
                                } else {
                                    scaleInjected = false;
                                }
                            }
                            break;

                        case 8:
                        case 9:
                        case 10:
                            Object obj2 = ReflectionUtil.getFieldValue(WebView.class, this, "mScaleDetector");
                            if (obj2 != null && (obj2 instanceof ScaleGestureDetector)) {
                                Object obj3 = ReflectionUtil.getFieldValue(ScaleGestureDetector.class, obj2, "mListener");
                                if (obj3 != null && (obj3 instanceof android.view.ScaleGestureDetector.OnScaleGestureListener)) {
                                    ReflectionUtil.setFieldValue(ScaleGestureDetector.class, obj2, "mListener", new ZoomGestureListener(this, (android.view.ScaleGestureDetector.OnScaleGestureListener) obj3));
                                    scaleInjected = true;
                                    Logger.info("zoom", "scale listener injected...");
                                } else {
                                    scaleInjected = false;
                                }
                            } else {
                                scaleInjected = false;
                            }
                            break;

                        default:
                            scaleInjected = false;
                            break;
                    }
                } catch (Exception exception) {
                    scaleInjected = false;
                    exception.printStackTrace();
                    Logger.info("zoom", "exception occured when injecting webview");
                }
        }
    }

    /**
     * The case-insensitive .swf check turns plugins on before loading. This class never switches
     * them back off.
     */
    public void loadUrl(String s) {
        if (s != null && !"".equals(s) && s.toLowerCase().endsWith(".swf"))
            getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        super.loadUrl(s);
    }

    /**
     * Runs the normal dispatch first and returns its result unchanged. The reflow step only
     * follows it.
     */
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean flag = super.dispatchTouchEvent(motionevent);
        if (zoomEnabled && !scaleInjected)
            if (motionevent.getPointerCount() > 1 && (motionevent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
                try {
                    Object obj = null;
                    switch (AppConfig.sdkVersion) {
                        case 14:
                        case 15:
                            // Wide viewport is off only around refreshZoomScale(true) and is
                            // switched back on afterwards.
                            getSettings().setUseWideViewPort(false);
                            obj = ReflectionUtil.getFieldValue(WebView.class, this, "mZoomManager");
                            ReflectionUtil.invokeMethod(obj, "refreshZoomScale", new Class[] {
                                    Boolean.TYPE
                            }, new Object[] {
                                    Boolean.valueOf(true)
                            });
                            getSettings().setUseWideViewPort(true);
                            break;

                        case 8:
                        case 9:
                        case 10:
                            // Reapplies the current scale through the private setNewZoomScale.
                            ReflectionUtil.invokeMethod(WebView.class, this, "setNewZoomScale", new Class[] {
                                    Float.TYPE, Boolean.TYPE, Boolean.TYPE
                            }, new Object[] {
                                    Float.valueOf(getScale()), Boolean.valueOf(true), Boolean.valueOf(true)
                            });
                            break;

                        default:
                            break;
                    }
                    Logger.info("zoom", "autoReflow after dispatch...");
                } catch (ReflectionException reflectionexception) {
                    // Restores wide viewport if the reflection failed between the two settings
                    // calls. Only ReflectionException is caught here.
                    getSettings().setUseWideViewPort(true);
                    reflectionexception.printStackTrace();
                }
        return flag;
    }
}
