package com.mx.braretro;

import android.view.MotionEvent;

/**
 * Sees each touch of an MxFrameLayout first.
 */
public abstract interface GestureTarget {

	/**
	 * True keeps the event from the layout's own handling and its children.
	 */
	public abstract boolean onIntercept(MotionEvent event);
}
