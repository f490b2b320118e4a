/*
 * Wraps the platform progress bar so that one call both reveals it and sets its value; nothing
 * here hides it again.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page-load progress bar shown in fullscreen mode.
 */
public class ProgressBar extends android.widget.ProgressBar {

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes the bar visible and sets its progress.
	 */
	public final void showProgress(int progress) {
		setVisibility(VISIBLE);
		setProgress(progress);
	}
}
