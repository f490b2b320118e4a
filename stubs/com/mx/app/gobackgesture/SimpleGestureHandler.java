/*
 * Stand-in for the code of the go-back gesture add-on, another app
 * (stubs/data/packages/gobackgesture): the browser hands it each touch on the page, under the
 * method name it calls, and it keeps them.
 */
package com.mx.app.gobackgesture;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class SimpleGestureHandler {

    /** The touches handed on, oldest first. */
    public static final List<Integer> actions = new ArrayList<Integer>();

    public SimpleGestureHandler(Context context) {
    }

    public void dectetGesutre(MotionEvent event) {
        actions.add(event.getAction());
    }
}
