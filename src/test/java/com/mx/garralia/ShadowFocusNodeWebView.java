/*
 * Shadows WebView.requestFocusNodeHref for Robolectric. It reads the shadow's current hit test
 * result, puts its extra under "url" in the message's data bundle, or null when there is no
 * result, and sends the message to its target handler.
 */
package com.mx.garralia;

import android.os.Message;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the device's WebView answer to requestFocusNodeHref, which Robolectric's WebView
 * lacks: as a device does, it puts the address of the link last pressed (its hit test) into the
 * message as "url" and sends it.
 */
@Implements(WebView.class)
public class ShadowFocusNodeWebView extends ShadowWebView {

    @Implementation
    protected void requestFocusNodeHref(Message hrefMsg) {
        WebView.HitTestResult result = getHitTestResult();
        hrefMsg.getData().putString("url", result == null ? null : result.getExtra());
        hrefMsg.sendToTarget();
    }
}
