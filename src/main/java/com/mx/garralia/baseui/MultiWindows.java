package com.mx.garralia.baseui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ClientCallback;

import java.util.ArrayList;

/**
 * Popup gallery of open windows. titles must stay index-aligned with the adapter.
 */
public final class MultiWindows
{
    MultiWindowListener listener;
    ArrayList titles = new ArrayList();
    WindowAdapter adapter;
    private Context context;
    private ViewGroup parent;
    private View contentView;
    private Gallery gallery;
    private PopupContainer container;
    private PopupWindow popup;

    /**
     * The flag tells the listener whether exactly one window is left after removal. Titles are
     * trimmed only when a listener is set and the index is in range.
     */
    static void removeWindow(MultiWindows paramWindows, int paramInt)
    {
        paramWindows.adapter.remove(paramWindows.adapter.getItem(paramInt));
        if (paramWindows.listener != null)
        {
            paramWindows.listener.onWindowRemoved(paramInt, paramWindows.adapter.getCount() == 1);
            if ((paramWindows.titles != null) && (paramWindows.titles.size() > paramInt) && (paramInt >= 0))
                paramWindows.titles.remove(paramInt);
        }
    }

    public MultiWindows(ViewGroup paramViewGroup, int paramInt)
    {
        this.context = paramViewGroup.getContext();
        this.contentView = View.inflate(this.context, R.layout.multiwindow, null);
        this.parent = paramViewGroup;
        this.container = new PopupContainer(this, this.context);
        // Focusable popup, full width and paramInt high.
        this.popup = new PopupWindow(this.container, ViewGroup.LayoutParams.MATCH_PARENT, paramInt, true);
        this.gallery = ((Gallery)this.contentView.findViewById(R.id.gallery));
        this.adapter = new WindowAdapter(this, this.context);
        this.gallery.setAdapter(this.adapter);
        this.gallery.setOnItemSelectedListener(new WindowSelectedListener(this));
        this.gallery.setOnItemClickListener(new WindowClickListener(this));
        this.container.removeAllViews();
        this.container.addView(this.contentView);
    }

    /**
     * The adapter and titles are emptied only when the popup was showing.
     */
    public final void dismiss()
    {
        if (this.popup.isShowing())
        {
            this.popup.dismiss();
            this.adapter.clear();
            this.titles.clear();
        }
    }

    public final void select(int paramInt)
    {
        if (this.gallery != null)
            this.gallery.setSelection(paramInt, true);
    }

    public final void setListener(MultiWindowListener paramListener)
    {
        this.listener = paramListener;
    }

    /**
     * Adds to the adapter and titles together so their indexes stay aligned.
     */
    public final void addWindow(ClientCallback paramClientCallback, String paramString)
    {
        this.adapter.add(paramClientCallback);
        this.titles.add(paramString);
    }

    public final void show()
    {
        // Nothing is shown when there are no windows or the popup is already showing.
        if ((this.adapter.getCount() > 0) && (!this.popup.isShowing()))
        {
            this.adapter.notifyDataSetChanged();
            this.popup.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
