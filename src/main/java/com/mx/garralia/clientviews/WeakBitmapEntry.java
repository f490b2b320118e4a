/*
 * Pairs a skin icon name with a weak reference to its bitmap for IconCache. getBitmap returns null
 * once the bitmap has been collected.
 */
package com.mx.garralia.clientviews;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class WeakBitmapEntry
{
    public String name;
    /**
     * Package-private so that IconCache can replace the reference after reloading a collected
     * bitmap.
     */
    WeakReference bitmapRef;
    private MxSkinSettingsClientView skinView;

    public WeakBitmapEntry(MxSkinSettingsClientView skinView, String name, Bitmap bitmap)
    {
        this.skinView = skinView;
        this.name = name;
        bitmapRef = new WeakReference(bitmap);
    }

    public final Bitmap getBitmap()
    {
        return (Bitmap)bitmapRef.get();
    }
}
