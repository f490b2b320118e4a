/*
 * Row view for the history list. It inflates history_item into itself and exposes the favicon,
 * time, title and URL views as public fields for HistoryAdapter to fill. Disabled rows ignore
 * presses, which HistoryAdapter relies on for group headers.
 */
package com.mx.garralia.clientviews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

final class HistoryItemView extends RelativeLayout
{
    private MxHistoryClientView historyView;
    public ImageView favicon;
    public TextView timeView;
    public TextView urlView;
    public TextView titleView;

    public HistoryItemView(MxHistoryClientView historyView, Context context)
    {
        super(context);
        this.historyView = historyView;
        
        // The layout is inflated with this view as its root, so the child views can be looked up
        // directly below.
        View.inflate(getContext(), R.layout.history_item, this);
        int itemHeight = (int) getResources().getDimension(R.dimen.view_item_height);
        // Full width at the fixed item height. AbsListView params are
        // used because the row sits in a list.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        setPadding((int) getResources().getDimension(R.dimen.paddingLeft), 0, (int) getResources().getDimension(R.dimen.paddingRight), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        // These lookups must run after the inflate, or they return null.
        favicon = (ImageView)findViewById(R.id.favicon);
        timeView = (TextView)findViewById(R.id.history_time);
        titleView = (TextView)findViewById(R.id.history_title);
        urlView = (TextView)findViewById(R.id.history_url);
    }

    @Override
    public final void setPressed(boolean flag)
    {
        // A disabled row never takes a pressed state, so header rows show no press highlight.
        if(isEnabled())
            super.setPressed(flag);
    }
}
