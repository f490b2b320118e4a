/*
 * Shows a web page in a tab. Its web view gets progress and navigation clients tied to this view
 * plus the current browser preferences, and each URL change ignores the given URL and loads a
 * check-in address built from a template with the device id and country filled in.
 */
package com.mx.garralia.clientviews;

import android.view.MotionEvent;
import android.webkit.WebSettings;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.MxWebView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.Logger;

public class MxActivityClientView extends MxBrowserClientView {

    private MxWebView webView;
    private static String checkinUrl = "https://checkin.example/mxbrowser2/checkin/checkin.php?country=%country%&imei=%imei%";

    public MxActivityClientView(MxActivity mxActivity, TabEventListener listener) {
        super(mxActivity, listener);
        webView = new MxWebView(mxActivity);
        webView.setWebChromeClient(new ActivityChromeClient(this));
        webView.setWebViewClient(new ActivityWebViewClient(this));
        PreferenceManager2 preference = PreferenceManager2.getInstance();
        WebSettings settings = webView.getSettings();
        // update is called once directly, with the preference manager and a null argument, so the
        // current preferences reach these settings now.
        preference.createSettingsObserver(settings).update(preference, null);
        addView(webView);
    }

    @Override
    public final void destroy()
    {
        super.destroy();
    }

    @Override
    protected final void onUrlChanged(String url) {
        // Concatenation turns deviceId into text whatever its type; a null reference becomes the
        // text null.
        String imei = "" + AppConfig.deviceId;
        String checkUrl = checkinUrl.replaceAll("%imei%", imei);
        checkUrl = checkUrl.replaceAll("%country%", AppConfig.country);
        // Any =%name% placeholder still left is replaced, equals sign included, by a full-width
        // equals sign. A $ or backslash in deviceId or country would be read by replaceAll as part
        // of the replacement syntax.
        checkUrl = checkUrl.replaceAll("=%[\\w]+%", "＝");
        Logger.error("MxActivityClientView", "url=" + checkUrl);
        webView.loadUrl(checkUrl);
    }

    @Override
    protected final void onPageChanged() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down the web view takes focus if it lacks it, before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && webView != null && !webView.hasFocus()) {
            webView.requestFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

}
