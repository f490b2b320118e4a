/*
 * Grid view that acts as a context menu listener and forwards menu creation and item selection to
 * an optional GridMenuListener. Both do nothing when no listener is set. onMeasure can also lift
 * the height limit, depending on measureMode.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.GridView;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;

public class MxGridView extends GridView implements ContextMenuListener {
	
	private GridMenuListener listener;
	
	private int measureMode = 0;

	public MxGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MxGridView(Context context) {
		this(context, null);
	}

	public final void setListener(GridMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onContextMenuItemSelected(ContextMenuItem contextMenu,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (listener != null) {
			listener.onGridMenuItemSelected(contextMenu);
		}
	}

	@Override
	public final boolean onShowContextMenu(ContextMenuView menuView,
			View menu, ContextMenu.ContextMenuInfo menuInfo) {
		if (listener != null) {
			listener.onCreateGridMenu(menuView);
		}
		return true;
	}

	@Override
	public void onMeasure(int w, int h) {
		switch (measureMode) {
		case 1:
			// Mode 1 swaps in a very large AT_MOST height spec, so GridView sizes itself to all
			// its rows instead of the parent's limit. Any other mode keeps the given spec.
			h = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			break;
		case 0:
			break;

		default:
			break;
		}
		super.onMeasure(w, h);
	}

	
}
