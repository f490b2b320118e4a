package com.mx.garralia.selection;

import android.content.Context;
import android.webkit.WebView;

import com.mx.garralia.baseui.WebViewContainer;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

/**
 * The General implementation of the SelectionMode interface.<br/>
 * It handle the selection with the internal-supported way of WebView
 * 
 */
public final class SelectTextMode extends BaseSelectionMode {

	/**
	 * Inherits the base touch handling, so no popup is built and no touch is consumed.
	 */
	public SelectTextMode(Context context, WebViewContainer host, WebView webView) {
		super(context, host, webView);
	}

	/**
	 * Unlike the base version this leaves the selecting flag unchanged, so isSelecting keeps its
	 * previous value.
	 */
	@Override
	public final void startSelection() {
		try {
			ReflectionUtil.invokeMethod(WebView.class, webView, "selectText", null, null);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
	}

}
