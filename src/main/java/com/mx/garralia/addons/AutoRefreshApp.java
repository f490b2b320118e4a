/*
 * Adds nothing to MxAppExtension; the host context goes straight to the superclass constructor.
 */
package com.mx.garralia.addons;

import android.content.Context;

/**
 * The extension of the com.mx.app.autorefresh add-on, which AppExtensionManager maps to this class by its
 * package name. It launches as any extension does.
 */
public class AutoRefreshApp extends MxAppExtension {

	public AutoRefreshApp(Context hostCtx) {
		super(hostCtx);
	}
}
