/*
 * Interface: show puts a message and an action label, tied to an intent, in the provided view.
 */
package com.mx.braretro;

import android.content.Intent;

/**
 * Bar showing a message with an action, created by MxActivity.createMessageBar.
 */
public abstract interface MessageBarProvider extends ContentViewProvider {

	public abstract void show(String message, String action, Intent intent);
}
