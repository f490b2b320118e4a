/*
 * Closes the spinner popup on back, on a menu press, or on a touch outside the layout, and
 * consumes that event; all other events go to FrameLayout as usual.
 */
package com.mx.garralia.bookmark;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * This frame layout closes the spinner popup on back, menu and outside touch.
 *
 */
final class SpinnerPopupLayout extends FrameLayout {

	private MxSpinner spinner;
	
	SpinnerPopupLayout(MxSpinner spinner, Context context) {
		super(context);
		this.spinner = spinner;
	}
	
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Back has no action check, so both its down and up events close the popup and are
		// consumed. Menu closes only on down, so its up event passes through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MxSpinner.closePopup(spinner);
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			MxSpinner.closePopup(spinner);
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		if ((ev.getAction() == MotionEvent.ACTION_DOWN)
				&& ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
			MxSpinner.closePopup(spinner);
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			MxSpinner.closePopup(spinner);
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
