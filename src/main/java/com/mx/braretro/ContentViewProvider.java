/*
 * Single-method interface for objects that expose one root View.
 */
package com.mx.braretro;

import android.view.View;

/**
 * 顾名思义，就是能提供内容的View
 */
public abstract interface ContentViewProvider {

	public abstract View getContentView();
}
