/*
 * Opens a URL in the inherited web view after tightening its settings: narrow-column layout with a
 * wide viewport, no saved passwords or form data, and JavaScript off.
 */
package com.mx.garralia.clientviews;

import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mx.garralia.TabEventListener;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.braretro.MxActivity;

public class MxLocalWebClientView extends MxWebClientView {
    public MxLocalWebClientView(MxActivity mxActivity, TabEventListener tabEventListener) {
        super(mxActivity, tabEventListener);
    }

    @Override // com.mx.garralia.multiplesdk.MxWebClientView
    protected final void onUrlChanged(String str)
    {
        Log.i("MxLocalWebClientView", "URL is :" + str);
        WebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(false);
        // The settings and a new LocalWebChromeClient are applied on every URL change, before
        // loadUrl, so they govern that load.
        webView.setWebChromeClient(new LocalWebChromeClient(this));
        webView.loadUrl(str);
    }
}
