package com.mx.garralia.navigation;

import android.graphics.Bitmap;

/**
 * Holds a bitmap. recycle does nothing here and can be overridden.
 */
public class ThumbnailHolder {

    protected Bitmap bitmap;
    protected void recycle() {
    }
    public final void setBitmap(Bitmap b) {
        bitmap = b;
    }

}
