/*
 * Runs off the UI thread to fetch banner JSON from BannerView.bannerUrl and copy its fields into
 * the BannerView. It saves the server's session id in the "banner" preferences and signals the
 * view's handler with 512 on success or 37 on failure. view.loading is true for the whole run.
 */
package com.mx.weldarel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

final class BannerLoaderThread extends Thread {
    private BannerView view;

    BannerLoaderThread(BannerView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.loading = true;
        try {
            String loadUrl = BannerView.bannerUrl;
            // Once a session id is known, it is sent with every request.
            if (this.view.sessionId != null) {
                loadUrl = loadUrl + "&sessionid=" + this.view.sessionId;
            }
            byte[] data = this.view.downloadBytes(loadUrl);
            if (data != null) {
                String jsstring = new String(data, "utf-8");
                Log.i("test", "jsstring:" + jsstring);
                JSONObject jobj = new JSONObject(jsstring).getJSONObject("banner");
                String strSrc = jobj.getString("src");
                this.view.target = jobj.getString("target");
                this.view.next = jobj.getBoolean("next");
                this.view.closeable = jobj.getBoolean("closeable");
                this.view.bannerId = jobj.getString("bannerid");
                int loopTimeout = jobj.getInt("looptimeout");
                // The value is multiplied by 1000, so 30 becomes 30000. Zero or negative values
                // keep the previous timeout.
                if (loopTimeout > 0) {
                    BannerView.loopTimeout = loopTimeout * 1000;
                }
                // Only the first response's session id is stored and committed; later runs reuse
                // it.
                if (this.view.sessionId == null) {
                    this.view.sessionId = jobj.getString("sessionid");
                    this.view.getContext()
                            .getSharedPreferences("banner", Context.MODE_PRIVATE)
                            .edit().putString("sessionid", this.view.sessionId).commit();
                }

                this.view.type = jobj.getString("type");
                // Message 512 is sent only when target is non-empty, after cachePath has been set.
                if (!TextUtils.isEmpty(this.view.target)) {

                    this.view.cachePath = this.view.getCachedPath(strSrc, "/sdcard/cache/");
                    this.view.handler.sendEmptyMessage(512);
                }

            }
        } catch (Exception e) {
            // Any failure, such as a download error or a missing JSON key, sends 37 and calls
            // onLoadFailed. A null download sends nothing.
            e.printStackTrace();
            this.view.handler.sendEmptyMessage(37);
            BannerView.onLoadFailed(this.view);
        } finally {
            // The flag is reset even when loading fails.
            this.view.loading = false;
        }
    }

}
