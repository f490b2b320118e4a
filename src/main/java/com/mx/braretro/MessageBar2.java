package com.mx.braretro;

import android.content.Intent;
import android.view.View;

/**
 * Bar showing a message with an action, created by MxActivity.createMessageBar.
 */
public abstract interface MessageBar2 {

	public abstract View getContentViewProvider();

	public abstract void show(String message, String action, Intent intent);
}
