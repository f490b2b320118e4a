/*
 * Opens the tapped history row's displayed URL in a new tab, skipping header rows and rows with
 * empty URL text.
 */
package com.mx.garralia.clientviews;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;

final class HistoryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    private MxHistoryClientView historyView;

    HistoryItemClickListener(MxHistoryClientView historyView)
    {
        this.historyView = historyView;
    }

    @Override
    public final void onItemClick(AdapterView adView, View view, int index, long id)
    {
        CharSequence urlText = ((TextView)view.findViewById(R.id.history_url)).getText();
        // The id check matters because header rows hide the URL view without clearing its text, so
        // a recycled header can still hold an old URL.
        if(!TextUtils.isEmpty(urlText) && id != -1L)
            historyView.openUrlInNewTab(urlText.toString(), true);
    }
}
