/*
 * Stand-in for the code of the gestures add-on, another app (stubs/data/packages/gesture): the
 * view that the browser lays over the page.
 */
package com.mx.app.gesture;

import android.content.Context;
import android.view.View;

public class GesturePad extends View {

    public GesturePad(Context context) {
        super(context);
    }
}
