/*
 * List view that paints a tiled skin background and repaints it whenever a "skin_broadcast" intent
 * arrives, re-notifying a BaseAdapter so rows redraw. Context-menu calls are passed on to an
 * optional listener set through setListener.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class MxListView extends ListView implements BroadcastListener, ContextMenuListener {

	private ContextMenuListener listener;

	public final void setListener(ContextMenuListener listener) {
		this.listener = listener;
	}

	public MxListView(Context context) {
		super(context);
		initView();
	}

	public MxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// A transparent cache hint lets the tiled background show while scrolling; registration
		// with ReceiverOwner comes last, after the first skin is applied.
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setDividerHeight(0);
		this.setLongClickable(true);
		this.setOnLongClickListener(new ListLongClickListener(this));
		this.applySkin();
		ReceiverOwner.getInstance().register("skin_broadcast", this);
	}

	@Override
	public boolean onShowContextMenu(ContextMenuView menu, View childView, ContextMenu.ContextMenuInfo menuInfo) {
		// Returns false when no listener is set.
		if (listener != null) {
			return listener.onShowContextMenu(menu, childView, menuInfo);
		} else {
			return false;
		}
	}

	@Override
	public void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo info) {
		if (listener != null) {
			listener.onContextMenuItemSelected(item, info);
		}
	}

	private void applySkin() {
		// Tiles the default skin background in both directions with dithering, then asks a
		// BaseAdapter, if one is set, to rebind its rows.
		Bitmap bitmap = BitmapFactory.decodeResource(SkinResource.getInstance().getDefaultResources(), SkinResource.getInstance().getDefaultBackgroundId());
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		drawable.setDither(true);
		this.setBackgroundDrawable(drawable);
		if (this.getAdapter() instanceof BaseAdapter) {
			BaseAdapter adapter = (BaseAdapter) this.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("skin_broadcast")) {
			this.applySkin();
		}
	}

}
