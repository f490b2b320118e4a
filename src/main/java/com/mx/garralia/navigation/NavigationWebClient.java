/*
 * Web client for the navigation page. Each link the page tries to follow is opened in a new tab
 * through the navigation view and counted with StatisticsManager under type 1.
 */
package com.mx.garralia.navigation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.garralia.statistics.StatisticsManager;

final class NavigationWebClient
        extends WebViewClient {
    private MxWebNavigationView navView;

    NavigationWebClient(MxWebNavigationView paramMxWebNavigationView) {
        this.navView = paramMxWebNavigationView;
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        this.navView.openUrlInNewTab(paramString, false);
        StatisticsManager.getInstance();
        StatisticsManager.recordWebCount(1, paramString);
        // True cancels the load in this view, so the navigation page itself stays where it is.
        return true;
    }
}
