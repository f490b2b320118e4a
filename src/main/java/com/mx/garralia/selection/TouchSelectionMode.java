/*
 * Selection driven by touch flags on the WebView. Starting emulates shift, then runs the base
 * start, which calls selectText and marks the mode as selecting. The first ACTION_DOWN of a
 * session sets the touch and extend flags by reflection, and each ACTION_UP places the copy,
 * search and share popup above or below the finger. Copying calls commitCopy. Finishing clears the
 * shift and touch flags and invalidates the view without calling selectionDone. The base
 * stopSelection then clears the extend flag and dismisses the popup.
 */
package com.mx.garralia.selection;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.mx.garralia.baseui.WebViewContainer;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

/**
 * A SelectMode implementation based on touch and moving the handles on the
 * selected region boundaries, with popup and floating panel and more
 * 
 */
public final class TouchSelectionMode extends BaseSelectionMode {

	public TouchSelectionMode(Context context, WebViewContainer host, WebView webView) {
		super(context, host, webView);
		// Built here because onTouchEvent uses popupView and popupWindow on ACTION_UP without null
		// checks.
		initPopup(context);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, Context context) {
		Logger.info("selectmode", "onTouchEvent is wokring");
		// A second finger ends the session, and the event is not consumed.
		if (event.getPointerCount() > 1) {
			stopSelection();
			return false;
		}

		boolean ret = false;
		int y = (int) event.getY();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new press hides the popup from the previous release.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Only the first press after a start or stop sets the flags; the popup buttons and
			// stopSelection set firstTouch back to true.
			if (firstTouch) {
				firstTouch = false;
				try {
					ReflectionUtil.setFieldValue(WebView.class, webView, "mTouchSelection", true);
					ReflectionUtil.setFieldValue(WebView.class, webView, "mExtendSelection", true);
				} catch (ReflectionException ex) {
					ex.printStackTrace();
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			int[] location = new int[2];
			webView.getLocationInWindow(location);
			// The WebView's window y plus the touch y, minus the popup height and a gap. For
			// example, 50 + 120 − 80 − 20 gives 70, so the popup sits above the finger.
			int popupY = location[1] + y - popupView.getHeight() - (int) context.getResources().getDimension(R.dimen.wv_select_popwindow_position);
			if (popupY > 0) {
				popupView.setBackgroundResource(R.drawable.select_menu_down_bg);
				popupWindow.showAtLocation(webView, Gravity.TOP | Gravity.LEFT, 10, popupY);
			} else {
				popupView.setBackgroundResource(R.drawable.select_menu_up_bg);
				// When the space above is not positive, the popup goes the gap's distance below
				// the touch point: 120 + 50 + 20 gives 190.
				int popupY1 = y + location[1] + (int) context.getResources().getDimension(R.dimen.wv_select_popwindow_position);
				popupWindow.showAtLocation(webView, Gravity.TOP | Gravity.LEFT, 10, popupY1);
			}

			ret = true;
		}
		// Only ACTION_UP is consumed.
		return ret;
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
	protected final void finishSelection() throws ReflectionException {
		ReflectionUtil.setFieldValue(WebView.class, webView, "mShiftIsPressed", false);
		ReflectionUtil.setFieldValue(WebView.class, webView, "mTouchSelection", false);
		ReflectionUtil.invokeMethod(WebView.class, webView, "viewInvalidate", null, null);
	}

	@Override
	public final void startSelection() {
		webView.emulateShiftHeld();
		super.startSelection();
	}

}
