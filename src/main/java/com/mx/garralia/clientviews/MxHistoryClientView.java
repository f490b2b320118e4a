/*
 * Shows the browsing history from the user database's history table in a list, through a
 * HistoryAdapter that holds the current cursor. reloadHistory swaps in a new cursor and closes the
 * old one, while goForward and refresh requery the current cursor and set tool bar button 3 by
 * whether any rows remain. The view registers for skin_broadcast in its constructor and
 * unregisters in destroy; that broadcast refreshes the cached bookmark and folder backgrounds that
 * the getters hand out.
 */
package com.mx.garralia.clientviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.DbProjections;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxListView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;

import java.lang.ref.WeakReference;

public class MxHistoryClientView extends MxBrowserClientView implements BroadcastListener
{
    HistoryAdapter adapter;
    private Context context;
    private MxListView historyList;
    int lastOpenedCount;
    WeakReference bookmarkBgRef;
    WeakReference folderBgRef;

    // 缓存的背景失效时重新从皮肤加载
    final Drawable getBookmarkBackground()
    {
        // Only the ConstantState is kept, and weakly; once it is collected it is fetched again
        // from SkinResource. newDrawable gives each caller its own Drawable built from the shared
        // state.
        Drawable.ConstantState state = null;
        if (this.bookmarkBgRef != null)
        {
            state = (Drawable.ConstantState) this.bookmarkBgRef.get();
        }
        if (state == null)
        {
            state = SkinResource.getInstance().getDefaultDrawable(R.drawable.bm_bookmark_bg).getConstantState();
            this.bookmarkBgRef = new WeakReference(state);
        }
        return state.newDrawable();
    }

    /**
     * Same scheme as getBookmarkBackground, for the history folder background.
     */
    final Drawable getFolderBackground()
    {
        Drawable.ConstantState state = null;
        if (this.folderBgRef != null)
        {
            state = (Drawable.ConstantState) this.folderBgRef.get();
        }
        if (state == null)
        {
            state = SkinResource.getInstance().getDefaultDrawable(R.drawable.history_folder_bg).getConstantState();
            this.folderBgRef = new WeakReference(state);
        }
        return state.newDrawable();
    }

    public MxHistoryClientView(MxActivity mxActivity, TabEventListener tabEventListener)
    {
        super(mxActivity, tabEventListener);
        adapter = null;
        lastOpenedCount = 0;
        context = null;
        // destroy is where this registration is undone.
        ReceiverOwner.getInstance().registerAction("skin_broadcast", this);
        context = mxActivity;
        View.inflate(mxActivity, R.layout.history_list, this);
        BrowserUtil.applyBackground(SkinResource.getInstance().getDefaultResources(), SkinResource.getInstance().getDefaultBackgroundId(), this);
        historyList = (MxListView) findViewById(R.id.history_list);
        // The history_empty view shows in place of the list while the adapter has no rows.
        historyList.setEmptyView(findViewById(R.id.history_empty));
        historyList.setListener(new HistoryContextMenuListener(this));
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        bookmarkBgRef = new WeakReference(SkinResource.getInstance().getDefaultDrawable(R.drawable.bm_bookmark_bg).getConstantState());
        folderBgRef = new WeakReference(SkinResource.getInstance().getDefaultDrawable(R.drawable.history_folder_bg).getConstantState());
        adapter = new HistoryAdapter(this);
        historyList.setAdapter(adapter);
        // Needs the adapter set just above, because reloadHistory reads and replaces its cursor.
        reloadHistory();
    }

    /**
     * Reads the rows again into a new cursor, so the group headers are counted again too.
     */
    final void reloadHistory()
    {
        // Rows whose status has bit 2 set come first, each group newest visit first; status 3
        // (3&2=2) sorts above status 1 (1&2=0) whatever the dates.
        Cursor query = BrowserDatabase.getInstance().getUserDatabase().query("history", DbProjections.HISTORY_PROJECTION, null, null, null, null, "(status&2) DESC, last_visit DESC");
        Cursor cursor = this.adapter.getCursor();
        // The new cursor is installed before the old one is closed, so the adapter never holds a
        // closed cursor; on the first call the old cursor is null.
        this.adapter.setCursor(query);
        if (cursor != null)
        {
            cursor.close();
        }
    }

    @Override
    public final String getTitle()
    {
        return getActivity().getResources().getString(R.string.view_title_history);
    }
    @Override
    protected final void onUrlChanged(String str)
    {
    }

    @Override
    public final void dismiss()
    {
        super.dismiss();
        MxToolBar toolBar = (MxToolBar) getActivity().findViewById(R.id.mx_tool_bar);
        // The button id passed here, R.drawable.tb_btn_clean, is the value onCommand later
        // receives and compares.
        toolBar.setButton(3, R.drawable.tb_btn_clean, R.drawable.tb_btn_clean, R.drawable.tb_btn_bg, this);
        toolBar.setButtonState(3, 3);
        // goForward then requeries and sets the button to state 2 if the history is empty.
        goForward();
    }

    @Override
    public final void goForward()
    {
        // requery refreshes the existing cursor in place, unlike reloadHistory, which replaces it.
        Cursor cursor = this.adapter.getCursor();
        if (cursor != null)
        {
            cursor.requery();
            this.adapter.notifyDataSetChanged();
        }
        MxToolBar mxToolBar = (MxToolBar) getActivity().getMainFrame().findViewById(R.id.mx_tool_bar);
        // When the main frame has no tool bar the button step is skipped.
        if (mxToolBar != null)
        {
            if (this.adapter.getCount() == 0)
            {
                mxToolBar.setButtonState(3, 2);
            }
            else
            {
                mxToolBar.setButtonState(3, 3);
            }
        }
    }

    @Override
    public final void destroy()
    {
        // Closes whichever cursor the adapter holds at this point.
        Cursor cursor = this.adapter.getCursor();
        if (cursor != null)
        {
            cursor.close();
        }
        ReceiverOwner.getInstance().unregister(this);
    }

    @Override
    public final boolean onCommand(int i, View view)
    {
        if (i == R.drawable.tb_btn_clean)
        {
            // History is cleared only through HistoryClearListener when the user confirms; cancel
            // just closes the dialog.
            new AlertDialog.Builder(getContext()).setTitle(R.string.history_delete_dialog_title).setIcon(R.drawable.icon).setMessage(R.string.history_delete_dialog_content).setPositiveButton(R.string.ok, new HistoryClearListener(this)).setNegativeButton(R.string.cancel, null).create().show();
        }
        else if (i == 32770)
        {
            this.context.startActivity(new Intent(this.context, BookmarkActivity.class));
        }
        // false is returned for every command, including the two handled above.
        return false;
    }

    @Override
    public final void refresh()
    {
        goForward();
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Later calls to the background getters then build drawables from the new skin's states.
        if (intent.getAction().equals("skin_broadcast"))
        {
            this.bookmarkBgRef = new WeakReference(SkinResource.getInstance().getDefaultDrawable(R.drawable.bm_bookmark_bg).getConstantState());
            this.folderBgRef = new WeakReference(SkinResource.getInstance().getDefaultDrawable(R.drawable.history_folder_bg).getConstantState());
        }
    }

}
