package com.mx.braretro;

/**
 * Marks the activity that owns an ActivityGroupManager.
 */
public abstract interface ActivityCallback {
}
