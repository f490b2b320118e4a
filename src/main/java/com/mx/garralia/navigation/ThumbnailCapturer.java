/*
 * Captures small page thumbnails with off-screen WebViews. captureThumbnail checks the URL, skips
 * one already in pendingUrls, and loads it in a new WebView whose client gets this capturer and
 * the ThumbnailHolder. captureWebView draws the loaded page, clips it, crops and scales it to
 * thumbWidth by thumbHeight, and hands the bitmap to the holder. pendingUrls keeps a URL from
 * loading twice at once, and both capture outcomes remove it again.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Handler;
import android.webkit.WebView;

import com.mx.garralia.net.BrowserUtil;
import com.mx.calnovan.Logger;
import com.mx.calnovan.PathUtil;

import java.util.ArrayList;

public final class ThumbnailCapturer {
    ArrayList pendingUrls;
    LoadStateListener listener;
    int thumbHeight;
    int thumbWidth;
    int cropHeight;
    int cropWidth;
    int maxHeight;
    int maxWidth;
    Handler uiHandler;

    // Renders the loaded page, scales and crops it to the thumbnail size and hands it to the holder
    static void captureWebView(ThumbnailCapturer capturer, WebView view, ThumbnailHolder holder) {
        Picture picture = view.capturePicture();
        Logger.info("thumail", "drawImageView is working : url : " + view.getOriginalUrl());
        int width = picture.getWidth();
        int height = picture.getHeight();
        // A page with no width or height gives no bitmap, but its URL is still removed from
        // pendingUrls so it can be tried again.
        if (width != 0 && height != 0) {
            if (width > capturer.maxWidth) {
                width = capturer.maxWidth;
            }
            if (height > capturer.maxHeight) {
                height = capturer.maxHeight;
            }
            // RGB_565 has no alpha, so the page is painted white first to give transparent areas a
            // background.
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(page);
            canvas.drawColor(Color.WHITE);
            picture.draw(canvas);
            // Keeps at most cropWidth by cropHeight from the top-left, e.g. with 100 by 100
            // thumbnails and a page clipped to 480 by 800, this is 200 by 200.
            Bitmap cropped = Bitmap.createBitmap(page, 0, 0, width > capturer.cropWidth ? capturer.cropWidth : width,
                    height > capturer.cropHeight ? capturer.cropHeight : height);
            int targetWidth = capturer.thumbWidth;
            int targetHeight = capturer.thumbHeight;
            Bitmap thumbnail;
            if (cropped == null) {
                thumbnail = null;
            } else {
                float scale;
                if (cropped.getWidth() < cropped.getHeight()) {
                    scale = (float) targetWidth / cropped.getWidth();
                } else {
                    scale = (float) targetHeight / cropped.getHeight();
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                cropped.getWidth();
                cropped.getHeight();
                float srcWidth = cropped.getWidth();
                float srcHeight = cropped.getHeight();
                // The factor fits the cropped side that limits the target: for 200 by 200 into 100
                // by 100 the ratios are equal, so the else branch gives 100 / 200 = 0.5.
                if (srcWidth / srcHeight > (float) targetWidth / targetHeight) {
                    float fitScale = targetHeight / srcHeight;
                    // In either branch a factor from 0.9 to 1.0 leaves the bitmap unscaled, e.g.
                    // 105 by 105 into 100 by 100 gives about 0.95; the centre crop below then
                    // trims the extra pixels.
                    if (!(fitScale < 0.9F) && !(fitScale > 1.0F)) {
                        matrix = null;
                    } else {
                        matrix.setScale(fitScale, fitScale);
                    }
                } else {
                    float fitScale = targetWidth / srcWidth;
                    if (!(fitScale < 0.9F) && !(fitScale > 1.0F)) {
                        matrix = null;
                    } else {
                        matrix.setScale(fitScale, fitScale);
                    }
                }
                Bitmap scaled;
                if (matrix != null) {
                    scaled = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
                } else {
                    scaled = cropped;
                }
                // Half of each excess is cut from the start to centre the crop, e.g. 5 extra
                // pixels give an offset of 2.
                int excessX = Math.max(0, scaled.getWidth() - targetWidth);
                int excessY = Math.max(0, scaled.getHeight() - targetHeight);
                thumbnail = Bitmap.createBitmap(scaled, excessX / 2, excessY / 2, targetWidth, targetHeight);
                // scaled is recycled only when it is an intermediate bitmap distinct from both the
                // result and cropped, which is recycled below.
                if (thumbnail != scaled && scaled != cropped) {
                    scaled.recycle();
                }
            }
            page.recycle();
            cropped.recycle();
            view.stopLoading();
            Logger.info("thumail", "drawImageView: webview: " + view + " map2: " + thumbnail);
            String originalUrl = view.getOriginalUrl();
            capturer.pendingUrls.remove(originalUrl);
            holder.setThumbnail(thumbnail);
            holder.notifyChanged();
            if (capturer.listener != null) {
                capturer.listener.onThumbnailCaptured();
            }
        } else {
            capturer.pendingUrls.remove(view.getOriginalUrl());
            view.stopLoading();
        }
    }

    /**
     * Crop bounds are twice the thumbnail size, e.g. 65 by 65 thumbnails crop pages to at most 130
     * by 130 before scaling.
     */
    public ThumbnailCapturer(int width, int height, int maxWidth, int maxHeight) {
        pendingUrls = new ArrayList();
        thumbWidth = 65;
        thumbHeight = 65;
        uiHandler = new Handler();
        thumbWidth = width;
        thumbHeight = height;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        cropHeight = thumbHeight * 2;
        cropWidth = thumbWidth * 2;
    }

    @SuppressWarnings("unchecked")
	public final void captureThumbnail(Context context, String url, ThumbnailHolder holder) {
        // A null URL passes the first test because "".equals(null) is false, and the null check
        // then rejects it; URLs not matching PathUtil.urlPattern are ignored without notice.
        if (!"".equals(url) && url != null) {
            if (PathUtil.urlPattern.matcher(url).matches()) {
                if (pendingUrls.contains(url)) {
                    return;
                }
                else {
                    pendingUrls.add(url);
                    WebView wv = new WebView(context);
                    // The WebView is laid out off screen at the screen width with zero height.
                    wv.layout(0, 0, BrowserUtil.getScreenWidth(context), 0);
                    Logger.info("thumail", (new StringBuilder()).append("captureThumail: wv: ").append(wv).append(" host: ").append(url).toString());
                    NavWebViewClient navWvClient = new NavWebViewClient(this);
                    navWvClient.setCallback(holder);
                    wv.setWebViewClient(navWvClient);
                    wv.loadUrl(url);
                    return;
                }
            }
        }
    }

   public final void setListener(LoadStateListener listener) {
        this.listener = listener;
    }
}
