/*
 * Adds nothing to MxAppExtension and passes the host context straight to the superclass.
 */
package com.mx.garralia.addons;

import android.content.Context;

/**
 * The extension of the com.mx.app.gmarks add-on, which AppExtensionManager maps to this class by its
 * package name. It launches as any extension does.
 */
public class GmarksApp extends MxAppExtension {

	public GmarksApp(Context hostCtx) {
		super(hostCtx);
	}
}
