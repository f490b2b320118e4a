/*
 * Adapter whose row views are built by a ContextMenuBase, looked up by position.
 */
package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class PageAdapter extends ArrayAdapter {

	private ContextMenuBase source;

	public PageAdapter(ContextMenuBase source) {
		// Resource id 0 goes unused, since getView never inflates.
		super(source.context, 0);
		this.source = source;
	}

	/**
	 * 对应菜单项的position，生成并返回该项的view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return source.getPageView(position);
	}

}
