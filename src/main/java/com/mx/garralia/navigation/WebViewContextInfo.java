/*
 * Context-menu info for a NavWebView, with a public hitTestResult field for the element that was
 * touched.
 */
package com.mx.garralia.navigation;

import android.view.ContextMenu;
import android.webkit.WebView;

public final class WebViewContextInfo implements ContextMenu.ContextMenuInfo {
    private NavWebView webView;
    
    WebViewContextInfo(NavWebView v) {
        this.webView=v;    
    }
    public WebView.HitTestResult hitTestResult;
}
