/*
 * Selection mode whose touch handler consumes nothing, so touches go on to the WebView. Starting
 * emulates a held shift key before the base start runs. Copying calls commitCopy by reflection.
 * Stopping clears the touch, extend and shift flags and invalidates the view. Reflection errors
 * are only printed.
 */
package com.mx.garralia.selection;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.mx.garralia.baseui.WebViewContainer;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

/**
 * A SelectionMode implementation to support selection and copy the text under
 * the selected region WITHOUT any feature to be able to modify the selection
 * region
 * 
 */
public final class CopyOnlySelectionMode extends BaseSelectionMode {

	public CopyOnlySelectionMode(Context context, WebViewContainer host, WebView webView) {
		super(context, host, webView);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, Context context) {
		return false;
	}

	@Override
	protected final void copySelectedText() {
		try {
			ReflectionUtil.invokeMethod(WebView.class, webView, "commitCopy", null, null);
		} catch (ReflectionException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public final void stopSelection() {
		// Unlike the base version, firstTouch is not reset and no popup is dismissed. This class
		// never builds a popup.
		selecting = false;
		try {
			ReflectionUtil.setFieldValue(WebView.class, webView, "mTouchSelection", false);
			ReflectionUtil.invokeMethod(WebView.class, webView, "viewInvalidate", null, null);
			ReflectionUtil.setFieldValue(WebView.class, webView, "mExtendSelection", false);
			ReflectionUtil.setFieldValue(WebView.class, webView, "mShiftIsPressed", false);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void startSelection() {
		webView.emulateShiftHeld();
		super.startSelection();
	}
}
