/*
 * Thumbnail holder for one quick dial row. When notified, it saves its bitmap as that row's icon
 * and puts the bitmap in the adapter's shared bitmap cache.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.mx.garralia.net.BitmapUtil;
import com.mx.garralia.net.BrowserUtil;

import java.util.HashMap;

/**
 * rowId is the row _id. updateById matches it against _id, and the adapter's cache
 * is keyed by _id.
 */
final class IconSaveTask extends ThumbnailHolder {
    private int rowId;
    private MxHomeView homeView;
    private HashMap bitmapCache;

    public IconSaveTask(MxHomeView homeView, int rowId, HashMap bitmapCache) {
        this.homeView = homeView;
        this.rowId = rowId;
        this.bitmapCache = bitmapCache;
    }


    @Override
    public final void notifyChanged() {
        // The inherited bitmap is scaled and converted to bytes before it is stored, and the cache
        // gets the scaled copy rather than the original.
        Bitmap localBitmap = BitmapUtil.scale(this.bitmap);
        byte[] arrayOfByte = BrowserUtil.toBytes(localBitmap);
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("icon", arrayOfByte);
        QuickDialDatabase.updateById(localContentValues, this.rowId);
        // The key is the boxed rowId, the same key QuickDialAdapter.bindView reads, so a later
        // bind can show this bitmap without decoding the stored bytes.
        this.bitmapCache.put(this.rowId, localBitmap);
    }
}
