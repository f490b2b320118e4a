/*
 * Stand-in for the code of the screenshot add-on, another app (stubs/data/packages/simplescreenshot):
 * the browser builds it with its frame, the tab's view, the tab's picture and where the page is
 * scrolled to, and it keeps the picture.
 */
package com.mx.app.simplescreenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class Screenshot {

    /** The last picture taken. */
    public static Bitmap taken;

    public Screenshot(Context context, ViewGroup frame, View tab, Bitmap picture, int x, int y) {
        taken = picture;
    }
}
