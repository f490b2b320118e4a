package com.mx.garralia.selection;

import android.content.Context;
import android.view.MotionEvent;

public interface SelectionMode {

	/**
	 * Handler the touch event according to each touch action and draw the
	 * corresponding selection view
	 * 
	 * @param event
	 * @param context
	 *            the Context used to create the View
	 * @return true if the event is consumed, false otherwise
	 */
	boolean onTouchEvent(MotionEvent event, Context context);

	/**
	 * True while a selection session is in progress; every stopSelection shown here clears it.
	 */
	boolean isSelecting();

	void startSelection();

	void stopSelection();
}
