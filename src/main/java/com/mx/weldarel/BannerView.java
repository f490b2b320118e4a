/*
 * Keeps the fields and calls a banner loader reads and writes, and sends downloads through
 * HttpHelper. getCachedPath always answers null and onLoadFailed does nothing, so a loader never
 * finds a cached file and nothing reacts to a failure.
 */
package com.mx.weldarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mx.garralia.net.HttpHelper;

import java.io.IOException;

/**
 * Stand-in for the ad banner view: the ad service is not rebuilt, so this plain view holds only
 * what BannerLoaderThread uses: the banner's address and its download. It shows and caches no
 * banner.
 */
class BannerView extends View {

    /**
     * Static, so a change made through any instance applies to all of them.
     */
    static String bannerUrl = "http://banner.example/banner?";
    static int loopTimeout = 0;

    boolean loading;
    String sessionId;
    String target;
    boolean next;
    boolean closeable;
    String bannerId;
    String type;
    String cachePath;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread made the
     * view.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    BannerView(Context context) {
        super(context);
    }

    byte[] downloadBytes(String url) throws IOException {
        return HttpHelper.fetchBytes(url);
    }

    String getCachedPath(String src, String dir) {
        return null;
    }

    static void onLoadFailed(BannerView view) {
    }
}
