package com.mx.garralia.baseui;

/**
 * The multi-window listener as the browser activity holds it.
 */
public interface WindowRemoveListener extends MultiWindowListener {
}
