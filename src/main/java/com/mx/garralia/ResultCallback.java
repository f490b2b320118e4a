/*
 * Receives a string result and whether it was served from cache.
 */
package com.mx.garralia;

public interface ResultCallback {
    void onResult(String result, boolean fromCache);
}
