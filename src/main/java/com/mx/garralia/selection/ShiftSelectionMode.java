/*
 * Selection driven by a held shift state. Starting emulates shift and marks the mode as selecting.
 * The first ACTION_DOWN of a session sets the WebView's shift and extend flags by reflection, and
 * each ACTION_UP shows the copy, search and share popup near the finger. A second pointer stops
 * the selection. Finishing clears the shift flag before calling selectionDone.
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
 * A SelectMode implementation based on holding and dragging gesture starting on
 * an clicked point
 * 
 */
public final class ShiftSelectionMode extends BaseSelectionMode {

	public ShiftSelectionMode(Context context, WebViewContainer host, WebView webView) {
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
			// A new press hides the popup left from the previous release.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (firstTouch) {
				firstTouch = false;
				try {
					ReflectionUtil.setFieldValue(WebView.class, webView, "mShiftIsPressed", true);
					ReflectionUtil.setFieldValue(WebView.class, webView, "mExtendSelection", true);
				} catch (ReflectionException ex) {
					ex.printStackTrace();
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			int[] location = new int[2];
			webView.getLocationInWindow(location);
			// Window y for the popup top: the WebView's window y plus the touch y, minus the popup
			// height and a gap. For example, a WebView at 50, a touch at 120, a popup 80 high and
			// a gap of 20 give 70, above the finger.
			int popupY = location[1] + y - popupView.getHeight() - (int) context.getResources().getDimension(R.dimen.wv_select_popwindow_position);

			// If that is not above the window top, the popup goes below the finger by the same
			// gap, with the other background.
			if (popupY > 0) {
				popupView.setBackgroundResource(R.drawable.select_menu_down_bg);
				popupWindow.showAtLocation(webView, Gravity.TOP | Gravity.LEFT, 10, popupY);
			} else {
				popupView.setBackgroundResource(R.drawable.select_menu_up_bg);
				popupWindow.showAtLocation(webView, Gravity.TOP | Gravity.LEFT, 10, y + location[1] + (int) context.getResources().getDimension(R.dimen.wv_select_popwindow_position));
			}

			ret = true;
		}
		// Only ACTION_UP is consumed; moves and other actions return false.
		return ret;
	}

	@Override
	public final void startSelection() {
		webView.emulateShiftHeld();
		selecting = true;
	}

	@Override
	protected final void finishSelection() throws ReflectionException {
		ReflectionUtil.setFieldValue(WebView.class, webView, "mShiftIsPressed", false);
		ReflectionUtil.invokeMethod(WebView.class, webView, "selectionDone", null, null);
	}

}
