/*
 * Extension that loads its quick toolbar view on first request and caches it. A null result is
 * retried on the next call.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.view.View;

public class QuickToolbarApp extends MxAppExtension {

	private View mQuickToolbar = null;

	public QuickToolbarApp(Context hostCtx) {
		super(hostCtx);

	}

	public View getToolbarImpl() {
		if (mQuickToolbar == null) {
			mQuickToolbar = loadView("com.mx.app.quicktoolbar.QuickToolbar");
		}
		return mQuickToolbar;
	}

}
