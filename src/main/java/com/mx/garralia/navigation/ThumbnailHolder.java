package com.mx.garralia.navigation;

import android.graphics.Bitmap;

/**
 * Holds a bitmap. notifyChanged does nothing here and can be overridden.
 */
public class ThumbnailHolder {

    protected Bitmap bitmap;
    protected void notifyChanged() {
    }
    public final void setThumbnail(Bitmap b) {
        bitmap = b;
    }

}
