package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.mx.garralia.net.BitmapUtil;
import com.mx.garralia.net.ClipboardUtil;

import java.util.HashMap;

/**
 * The position field holds the row _id. updateById matches it against _id, and the adapter's cache
 * is keyed by _id.
 */
final class IconSaveTask extends ThumbnailHolder {
    private int position;
    private MxHomeView homeView;
    private HashMap bitmapCache;

    public IconSaveTask(MxHomeView homeView, int index, HashMap paramHashMap) {
        this.homeView = homeView;
        this.position = index;
        this.bitmapCache = paramHashMap;
    }


    @Override
    public final void notifyChanged() {
        // The scaled bitmap is both saved and cached, so the adapter shows it without decoding the
        // saved bytes again.
        Bitmap localBitmap = BitmapUtil.scale(this.bitmap);
        byte[] arrayOfByte = ClipboardUtil.toBytes(localBitmap);
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("icon", arrayOfByte);
        QuickDialDatabase.updateById(localContentValues, this.position);
        this.bitmapCache.put(this.position, localBitmap);
    }
}
