/*
 * Forwards each page title received by the web view to the local view's tab event listener, with
 * the local view as the source.
 */
package com.mx.garralia.clientviews;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LocalWebChromeClient extends WebChromeClient
{
    private MxLocalWebClientView localView;

    LocalWebChromeClient(MxLocalWebClientView settings)
    {
        localView = settings;
    }

    @Override
    public final void onReceivedTitle(WebView webview, String title)
    {
        localView.isCurrentPage();
        localView.getTabEventListener().onReceivedTitle(localView, title);
    }
}
