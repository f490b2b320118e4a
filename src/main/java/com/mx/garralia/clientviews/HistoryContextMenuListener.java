/*
 * Builds and handles the long-press menu for history rows. onShowContextMenu picks one of two menu
 * resources from the row's position relative to the owning view's lastOpenedCount. Header rows,
 * whose id is -1, get no items. onContextMenuItemSelected reads the URL and title back from the
 * row's text views to open a tab, add a quick dial entry or start bookmark creation, and it
 * deletes a row by its adapter id.
 */
package com.mx.garralia.clientviews;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.navigation.QuickDialDatabase;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxMenuInflater;

final class HistoryContextMenuListener
    implements ContextMenuListener
{
    private MxHistoryClientView historyView;

    HistoryContextMenuListener(MxHistoryClientView historyView)
    {
        this.historyView = historyView;
    }

    @Override
    public final void onContextMenuItemSelected(ContextMenuItem menuItem, ContextMenu.ContextMenuInfo info)
    {
        // The menu is attached to an AdapterView, so the info carries the pressed row's view,
        // position and id.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)info;
        
        switch(menuItem.getId())
        {
        case R.id.open_new_tab_in_url: 
            // The URL comes from the row's displayed text, not from the cursor. An empty text
            // opens nothing.
            CharSequence urlTextString = ((TextView)menuInfo.targetView.findViewById(R.id.history_url)).getText();
            if(!TextUtils.isEmpty(urlTextString))
                historyView.openUrlInNewTab(urlTextString.toString(), true);
            return;
        case R.id.add_quick_open: 
            // The cast holds because HistoryAdapter builds every row as a HistoryItemView.
            TextView titleTextView = ((HistoryItemView) menuInfo.targetView).titleView;
            TextView urlTextView = ((HistoryItemView) menuInfo.targetView).urlView;
            QuickDialDatabase.addQuickDial(historyView.getContext(), titleTextView.getText().toString(), urlTextView.getText().toString());
            return;
        case R.id.history_delete: 
            // For an entry row, menuInfo.id is the _id value that HistoryAdapter.getItemId read
            // from the cursor.
            String historyId = Long.toString(menuInfo.id);
            int countDeleted = BrowserDatabase.getInstance().getUserDatabase().delete("history", "_id=?", new String[] { historyId });
            // delete returns the number of rows removed. Zero still passes this check, so the list
            // is reloaded and the message shown anyway.
            if(countDeleted >= 0)
            {
                historyView.reloadHistory();
                historyView.showMessage(historyView.getActivity().getString(R.string.history_delete));
            }
            return;
            
        case R.id.add_to_bookmark: 
            Intent intent = new Intent();
            CharSequence url = ((TextView)menuInfo.targetView.findViewById(R.id.history_url)).getText();
            CharSequence title = ((TextView)menuInfo.targetView.findViewById(R.id.history_title)).getText();
            intent.setClass(historyView.getActivity(), BookmarkActivity.class);
            // BookmarkActivity is started with the "new" flag and the row's url and title as
            // extras.
            intent.putExtra("new", true);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            historyView.getActivity().startActivity(intent);
            return;
            
        default:
            return;
        }
    }

    @Override
    public final boolean onShowContextMenu(ContextMenuView menuView, View view, ContextMenu.ContextMenuInfo info)
    {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)info;
        // Header rows report id -1, so they get an empty menu. The method still returns true for
        // them.
        if(menuInfo.id != -1L)
        {  
            MxMenuInflater inflater = new MxMenuInflater(historyView.getContext());
            // With no recent group every row gets history_contextmenu. With one, rows
            // 1..lastOpenedCount get history_contextmenu2 and rows after the second header get the
            // first menu. Example: lastOpenedCount 3 gives positions 1–3 menu2 and positions 5 and
            // up the first menu.
            if(historyView.lastOpenedCount == 0)
                inflater.inflate(R.xml.history_contextmenu, menuView);
            else
            {
                if(menuInfo.position > historyView.lastOpenedCount)
                    inflater.inflate(R.xml.history_contextmenu, menuView);
                else
                    inflater.inflate(R.xml.history_contextmenu2, menuView);
            }
            
        }
        return true;
    }
}
