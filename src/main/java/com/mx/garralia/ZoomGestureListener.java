/*
 * Wraps another scale-gesture listener, forwarding every callback and adding work when a pinch
 * ends. The constructor looks up private WebView fields by reflection for SDK 8 to 10, or
 * zoom-manager fields for 14 and 15, and rethrows a failed lookup. On scale end, if the preview or
 * pinch-animating flag is set, it writes 20 to the text wrap scale field and turns wide view port
 * off. On 14 and 15 it turns wide view port back on after the wrapped listener finishes.
 */
package com.mx.garralia;

import android.view.ScaleGestureDetector;
import android.webkit.WebView;

import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

import java.lang.reflect.Field;

final class ZoomGestureListener
  implements ScaleGestureDetector.OnScaleGestureListener
{
  private ScaleGestureDetector.OnScaleGestureListener listener = null;
  private Field previewZoomField = null;
  private Field pinchAnimatingField = null;
  private MxWebViewV8 webView = null;
  /**
   * Reset at the start of each onScaleEnd and read after the wrapped listener runs; true means the
   * fields were changed this time.
   */
  private boolean zoomInProgress = false;
  private Field textWrapScaleField = null;

  public ZoomGestureListener(MxWebViewV8 paramMxWebViewV8, ScaleGestureDetector.OnScaleGestureListener paramOnScaleGestureListener)
    throws ReflectionException
  {
    this.webView = paramMxWebViewV8;
    this.zoomInProgress = false;
    this.listener = paramOnScaleGestureListener;
    try {
      // Other SDK levels look up nothing, and onScaleEnd does no reflection for them.
      switch (AppConfig.sdkVersion) {
      case 8:
      case 9:
      case 10:
        this.textWrapScaleField = ReflectionUtil.findField(WebView.class, "mTextWrapScale");
        this.previewZoomField = ReflectionUtil.findField(WebView.class, "mPreviewZoomOnly");
        break;
      case 14:
      case 15:
        // On 14 and 15 the fields belong to zoomManagerClass and are read from the view's
        // zoomManager instance, not the WebView.
        this.pinchAnimatingField = ReflectionUtil.findField(paramMxWebViewV8.zoomManagerClass, "mPinchToZoomAnimating");
        this.textWrapScaleField = ReflectionUtil.findField(paramMxWebViewV8.zoomManagerClass, "mTextWrapScale");
        break;
      case 11:
      case 12:
      case 13:
      default:
        break;
      }
      Logger.info("zoom", "webview fields getted...");
    } catch (ReflectionException localReflectionException) {
      Logger.info("zoom", "webview fields not getted...");
      throw localReflectionException;
    }
  }

  public final boolean onScale(ScaleGestureDetector paramScaleGestureDetector) {
    return this.listener.onScale(paramScaleGestureDetector);
  }

  public final boolean onScaleBegin(ScaleGestureDetector paramScaleGestureDetector) {
    return this.listener.onScaleBegin(paramScaleGestureDetector);
  }

  public final void onScaleEnd(ScaleGestureDetector paramScaleGestureDetector)
  {
    Logger.info("zoom", "mxListener onScaleEnd...");
    this.zoomInProgress = false;
    try {
      switch (AppConfig.sdkVersion) {
      case 8:
      case 9:
      case 10:
        if ((this.previewZoomField == null) || (this.textWrapScaleField == null))
          break;
        // Only a set preview-zoom flag makes this pinch one to adjust; otherwise nothing is
        // written.
        if (((Boolean)ReflectionUtil.getFieldValue(this.previewZoomField, this.webView)).booleanValue())
        {
          ReflectionUtil.setFieldValue(this.previewZoomField, this.webView, Boolean.valueOf(true));
          ReflectionUtil.setFieldValue(this.textWrapScaleField, this.webView, Integer.valueOf(20));
          if (this.webView.getSettings().getUseWideViewPort()) {
            this.webView.getSettings().setUseWideViewPort(false);
          }
          this.zoomInProgress = true;
        }
        break;
      case 14:
      case 15:
        if ((this.pinchAnimatingField == null) || (this.textWrapScaleField == null))
          break;
        if (((Boolean)ReflectionUtil.getFieldValue(this.pinchAnimatingField, this.webView.zoomManager)).booleanValue())
        {
          ReflectionUtil.setFieldValue(this.pinchAnimatingField, this.webView.zoomManager, Boolean.valueOf(true));
          ReflectionUtil.setFieldValue(this.textWrapScaleField, this.webView.zoomManager, Integer.valueOf(20));
          if (this.webView.getSettings().getUseWideViewPort()) {
            this.webView.getSettings().setUseWideViewPort(false);
          }
          this.zoomInProgress = true;
        }
        break;
      case 11:
      case 12:
      case 13:
      default:
        this.zoomInProgress = false;
        break;
      }
    } catch (ReflectionException localReflectionException) {
      // A reflection failure abandons the adjustment and forces wide view port on, whatever it was
      // before.
      this.zoomInProgress = false;
      Logger.info("zoom", "zoomOperation failed....");
      this.webView.getSettings().setUseWideViewPort(true);
      localReflectionException.printStackTrace();
    }
    // The wrapped listener gets onScaleEnd in every case, after the fields are set or after a
    // failure.
    this.listener.onScaleEnd(paramScaleGestureDetector);

    if (this.zoomInProgress)
    {
      // Only 14 and 15 re-enable wide view port here; on 8 to 10 it stays off after an adjusted
      // zoom.
      if ((AppConfig.sdkVersion == 14) || (AppConfig.sdkVersion == 15))
      {
        this.webView.getSettings().setUseWideViewPort(true);
      }
    }
  }
}
