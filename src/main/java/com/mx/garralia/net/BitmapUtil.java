/*
 * Static bitmap helpers with no state: PNG encoding, fitting an icon into a square of ICON_SIZE
 * pixels, and turning any Drawable into a Bitmap.
 */
package com.mx.garralia.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * The one set of bitmap helpers; BrowserUtil passes its calls on to it.
 */
public final class BitmapUtil {

    // Side of the square a quick-dial icon is fitted into
    private static final int ICON_SIZE = 65;

    // PNG bytes of the bitmap
    public static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so 100 only fills the parameter.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    // Scales the bitmap, keeping its aspect ratio, so that its longer side is ICON_SIZE
    public static Bitmap scale(Bitmap bitmap) {
        // Example: 130×100 gives a factor of 0.5 and a 65×50 result; 20×10 gives 3.25 and 65×33,
        // so small icons are enlarged.
        float factor = (float) ICON_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Each side stays at least 1. Example: 1000×1 would round to a height of 0 and becomes
        // 65×1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so it becomes a 1×1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the bitmap's size so the whole drawable is drawn into it; the drawable
        // keeps these new bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
