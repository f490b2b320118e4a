package com.mx.garralia.clientviews;

import android.content.DialogInterface;

import com.mx.garralia.BrowserDatabase;

/**
 * Dialog confirm handler that deletes every history row.
 */
final class HistoryClearListener
    implements android.content.DialogInterface.OnClickListener
{
    private MxHistoryClientView historyView;

    HistoryClearListener(MxHistoryClientView historyView)
    {
        this.historyView = historyView;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        // A null where clause deletes all rows. lastOpenedCount 0 removes the group headers before
        // the reload.
        if(BrowserDatabase.getInstance().getUserDatabase().delete("history", null, null) >= 0)
        {
            historyView.lastOpenedCount = 0;
            historyView.reloadHistory();
        }
    }
}
