/*
 * Holds one shared layout-params object for views that fill their parent.
 */
package com.mx.braretro;

import android.view.ViewGroup;

public final class ViewLayouts {

	/**
	 * Shared by every caller; the container copies it into its own layout params on addView.
	 */
	public static final ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
