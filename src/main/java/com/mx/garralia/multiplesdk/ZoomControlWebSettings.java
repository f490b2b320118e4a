/*
 * Applies the base browser settings, then calls setDisplayZoomControls(false) by reflection to
 * hide the on-screen zoom buttons; if that call fails, the stack trace is printed and the base
 * settings remain.
 */
package com.mx.garralia.multiplesdk;

import android.webkit.WebSettings;

import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

public final class ZoomControlWebSettings extends BrowserSettings {
	@Override
	public final void applySettings(WebSettings web) {
		super.applySettings(web);
		try {
			ReflectionUtil.invokeMethod(WebSettings.class, web, "setDisplayZoomControls", new Class[]{boolean.class}, new Object[]{false});
		} catch(ReflectionException e) {
			e.printStackTrace();
		}
	}
}
