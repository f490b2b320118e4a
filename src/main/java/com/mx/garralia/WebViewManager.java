/*
 * Hands out WebViews grouped by a caller-chosen id. obtainWebView creates a group's WebViewPool on
 * first use. While the pool holds fewer than MAX_WEBVIEW_SIZE holders, each call creates,
 * configures and adds a new view; at the limit it reuses the last holder. Each call raises the
 * holder's refCount. freeWebView hands the view back to its group's pool and throws for an unknown
 * group.
 */
package com.mx.garralia;

import android.content.Context;
import android.webkit.WebView;

import com.mx.garralia.multiplesdk.WebClientFactory;
import com.mx.garralia.preferences.PreferenceManager2;

import java.util.HashMap;

public class WebViewManager
{

    private static final int MAX_WEBVIEW_SIZE = 100;


    public WebViewManager(Context context)
    {
        this.context = context;
    }

    public final WebView obtainWebView(String groupId)
    {
        // each group id has its own pool of web views
        WebViewPool webviewPool = (WebViewPool) groups.get(groupId);
        if (webviewPool == null)
        {
            webviewPool = new WebViewPool(this);
            groups.put(groupId, webviewPool);
        }

        if (webviewPool.pool.size() < MAX_WEBVIEW_SIZE)
        {
            // Below the limit every call builds a fresh view, so views are not shared until the
            // pool is full; preference-bound settings are applied before configure.
            MxWebView webview = WebClientFactory.getInstance().createWebView(webviewPool.manager.context);
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            PreferenceManager2 prefs = PreferenceManager2.getInstance();
            prefs.bindWebSettings(webview.getSettings()).update(prefs, null);
            webview.configure();
            WebViewHolder wh = new WebViewHolder(webviewPool.manager, webview);
            webviewPool.pool.add(wh);

            wh.refCount++;
            return wh.webView;
        }
        else
        {
            // Example: with 100 holders, every further call returns the view of holder 99 and
            // raises its refCount.
            WebViewHolder wh = (WebViewHolder) webviewPool.pool.get(webviewPool.pool.size() - 1);
            wh.refCount++;
            return wh.webView;
        }
    }

    public final void freeWebView(String groupId, WebView webview)
    {
        WebViewPool webviewPool = (WebViewPool) groups.get(groupId);
        if (webviewPool == null)
        {
            throw new IllegalStateException("not found group id [" + groupId + "] on call freeWebview");
        }

        webviewPool.releaseWebView(webview);
    }

    private HashMap groups = new HashMap();
    private Context context = null;

}
