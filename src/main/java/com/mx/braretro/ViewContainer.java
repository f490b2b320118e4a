/*
 * Wraps one ViewGroup as a ContentHolder that shows one client at a time and reports the ViewGroup
 * as its view.
 */
package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;

/**
 * 将ClientCallback的页面内容视图填充到container中
 */
public final class ViewContainer implements ContentHolder {

	private ViewGroup container;

	public ViewContainer(ViewGroup container) {
		this.container = container;
	}

	@Override
	public final void showClient(ClientCallback client) {
		// Clearing first leaves only the new client's view inside.
		container.removeAllViews();
		container.addView(client.getContentView());
		client.getContentView().requestFocus();
	}

	@Override
	public final View getContentView() {
		return container;
	}
}
