/*
 * Gets the platform's status bar height in pixels for layout code.
 */
package com.mx.garralia.util;

import android.content.Context;
import android.content.res.Resources;

public final class DisplayUtils {

    // The platform's status_bar_height dimension in pixels, or 0 when it has none
    public static float getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, hence the zero fallback; the int pixel size
        // widens to float.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
