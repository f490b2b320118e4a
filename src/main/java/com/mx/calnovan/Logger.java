/*
 * Wraps android.util.Log so that every level writes only while the shared static flag enabled is
 * true. The flag starts false, so nothing is logged until some caller sets it. Each method
 * forwards its tag, message and optional Throwable unchanged to the matching Log level.
 */
package com.mx.calnovan;

import android.util.Log;

public final class Logger {
    /**
     * Read on every call, so changing it takes effect at once for all callers.
     */
    public static boolean enabled = false;

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debugThrowable(String tag, String message, Throwable t) {
        if (enabled) {
            Log.d(tag, message, t);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warnThrowable(String tag, String message, Throwable t) {
        if (enabled) {
            Log.w(tag, message, t);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void errorThrowable(String tag, String message, Throwable t) {
        if (enabled) {
            Log.e(tag, message, t);
        }
    }
}
