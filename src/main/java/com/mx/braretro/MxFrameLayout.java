/*
 * Adds to FrameLayout a stored GestureTarget and a way to run FrameLayout's own touch dispatch.
 */
package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout whose touches a GestureTarget may see first.
 */
public class MxFrameLayout extends FrameLayout {

	/**
	 * Null until setTargetView; protected so subclasses can read it.
	 */
	protected GestureTarget touchInterceptor = null;

	public MxFrameLayout(Context context) {
		super(context);
	}

	public MxFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MxFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A later call replaces the target, and null clears it.
	 */
	public final void setTargetView(GestureTarget target) {
		this.touchInterceptor = target;
	}

	/**
	 * Passes the event to the children as FrameLayout would, whatever dispatchTouchEvent does in
	 * a subclass.
	 */
	public final void dispatchToChildren(MotionEvent event) {
		super.dispatchTouchEvent(event);
	}
}
