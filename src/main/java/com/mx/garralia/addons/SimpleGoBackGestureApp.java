/*
 * Extension that forwards touch events to a gesture handler object loaded once from the add-on,
 * calling its dectetGesutre method by reflection. A null load is retried on the next event, and
 * reflection errors are only printed.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.view.MotionEvent;

import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

public class SimpleGoBackGestureApp extends MxAppExtension {

	private Object mGestureHandler = null;

	public SimpleGoBackGestureApp(Context hostCtx) {
		super(hostCtx);
	}

	public void detectGesture(MotionEvent event) {
		if (mGestureHandler == null) {
			mGestureHandler = loadObject("com.mx.app.gobackgesture.SimpleGestureHandler");
		}

		if (mGestureHandler != null) {
			try {
				ReflectionUtil.invokeMethod(mGestureHandler, "dectetGesutre",
						new Class[] { MotionEvent.class },
						new Object[] { event });
			} catch (ReflectionException e) {
				e.printStackTrace();
			}
		}
	}
}
