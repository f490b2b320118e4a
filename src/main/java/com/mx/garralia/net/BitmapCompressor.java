package com.mx.garralia.net;

import android.graphics.Bitmap;

public final class BitmapCompressor {

    public static Bitmap compress(Bitmap bitmap) {
        return BitmapUtil.scale(bitmap);
    }
}
