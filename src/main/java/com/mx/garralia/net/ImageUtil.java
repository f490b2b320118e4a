package com.mx.garralia.net;

import android.graphics.Bitmap;

public final class ImageUtil extends BitmapUtil {

    public static byte[] toBytes(Bitmap bitmap) {
        return compress(bitmap);
    }
}
