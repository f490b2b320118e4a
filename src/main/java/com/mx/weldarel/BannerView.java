package com.mx.weldarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad banner view: the ad service is not rebuilt, so this plain view holds only
 * what BannerLoaderThread uses and fetches no banner (downloadBytes gives nothing).
 */
class BannerView extends View {

    static String bannerUrl = null;
    static int loopTimeout = 0;

    boolean loading;
    String sessionId;
    String target;
    boolean next;
    boolean closeable;
    String bannerId;
    String type;
    String cachePath;
    Handler handler = new Handler(Looper.getMainLooper());

    BannerView(Context context) {
        super(context);
    }

    byte[] downloadBytes(String url) {
        return null;
    }

    String getCachedPath(String src, String dir) {
        return null;
    }

    static void onLoadFailed(BannerView view) {
    }
}
