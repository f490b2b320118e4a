/*
 * Cursor adapter that shows each quick dial row as a QuickDialItem, then one extra add cell after
 * the last row. Column indexes are looked up once from the constructor's cursor and reused by
 * bindView. A row's icon comes from its stored blob, which is decoded once and kept in bitmapCache
 * under its _id. A source 2 row with no icon gets the default image instead, plus a thumbnail
 * capture whose IconSaveTask writes the result to the database and to the same cache.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.Logger;

import java.util.HashMap;

public final class QuickDialAdapter
        extends CursorAdapter {
    /**
     * Column indexes into the quick dial cursor, set in the constructor; any later cursor given to
     * this adapter must have the same column layout.
     */
    private int idColumn;
    private int iconColumn;
    private int positionColumn;
    private int sourceColumn;
    private int titleColumn;
    private int urlColumn;
    /**
     * Maps an Integer _id to its decoded Bitmap, or to null after a failed decode; IconSaveTask
     * writes to this same map.
     */
    HashMap bitmapCache = new HashMap();
    final MxHomeView homeView;

    public QuickDialAdapter(MxHomeView paramMxHomeView, Context paramContext, Cursor paramCursor) {
        super(paramContext, paramCursor);
        this.homeView = paramMxHomeView;
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must include url, _id, icon, title, position and source.
        this.urlColumn = paramCursor.getColumnIndexOrThrow("url");
        this.idColumn = paramCursor.getColumnIndexOrThrow("_id");
        this.iconColumn = paramCursor.getColumnIndexOrThrow("icon");
        this.titleColumn = paramCursor.getColumnIndexOrThrow("title");
        this.positionColumn = paramCursor.getColumnIndexOrThrow("position");
        this.sourceColumn = paramCursor.getColumnIndexOrThrow("source");
    }

    public final int getCount() {
        // One more than the row count, for the add cell. With 5 rows, getCount is 6 and position 5
        // is the add cell; an empty cursor shows only the add cell.
        return super.getCount() + 1;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // The add cell is built fresh every time and never recycled. rowId -1 marks it as the add
        // cell.
        if (paramInt == getCount() - 1) {
            MxHomeView.QuickDialItem localQuickDialItem = homeView.new QuickDialItem(this.homeView.getContext());
            localQuickDialItem.thumbnailView.setImageResource(R.drawable.qd_icon_add);
            localQuickDialItem.titleView.setText(R.string.bp_add_item);
            localQuickDialItem.rowId = -1;
            return localQuickDialItem;
        }
        // Other positions go through CursorAdapter, which moves the cursor to the position, calls
        // newView when no view is recycled, and then calls bindView.
        return super.getView(paramInt, paramView, paramViewGroup);
    }

    public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup) {
        // Returns an empty item; bindView fills it from the current row.
        return homeView.new QuickDialItem(this.homeView.getContext());
    }

    public final void bindView(View paramView, Context paramContext, Cursor paramCursor) {
        MxHomeView.QuickDialItem localQuickDialItem = (MxHomeView.QuickDialItem) paramView;
        localQuickDialItem.setBackgroundResource(R.drawable.qd_item_bg);
        int i = paramCursor.getPosition();
        // CursorAdapter has already moved the cursor to this row; a position at or past the row
        // count leaves the view unbound.
        if (i < paramCursor.getCount()) {
            paramCursor.moveToPosition(i);
            String url = paramCursor.getString(this.urlColumn);
            int rowId = paramCursor.getInt(this.idColumn);
            byte[] icon = paramCursor.getBlob(this.iconColumn);
            int position = paramCursor.getInt(this.positionColumn);
            int source = this.homeView.quickDialCursor.getInt(this.sourceColumn);
            localQuickDialItem.titleView.setText(paramCursor.getString(this.titleColumn));
            localQuickDialItem.url = url;
            // rowId holds the row's _id, which is the key for bitmapCache and for IconSaveTask's
            // database update.
            localQuickDialItem.rowId = rowId;
            localQuickDialItem.position = position;
            localQuickDialItem.source = source;

            // A null or zero-length blob means there is no stored icon, so the default image is
            // shown.
            if ((icon == null) || (icon.length == 0)) {
                localQuickDialItem.thumbnailView.setImageResource(R.drawable.qd_icon_default);
                // Source 2 is the value QuickDialDatabase writes for rows added by addQuickDial or
                // edited by updateQuickDial. Only these rows start a page thumbnail capture here;
                // source 1 rows with a NULL icon are collected by
                // QuickDialManager.fetchMissingIcons instead.
                if (source == 2) {
                    Logger.info("thumail", "bindview:  title: " + paramCursor.getString(this.titleColumn));
                    // The task gets this adapter's cache, so the captured icon lands under the
                    // same _id that the branch below reads.
                    IconSaveTask localIconSaveTask = new IconSaveTask(this.homeView, localQuickDialItem.rowId, this.bitmapCache);
                    // Each bind of such a row asks the capturer again, until an icon is stored for
                    // it.
                    this.homeView.thumbnailCapturer.captureThumbnail(this.homeView.getContext(), url, localIconSaveTask);
                }
            } else {
                try {

                    // The cache is keyed by _id. A failed decode shows the default icon and stores
                    // null, so the next bind tries decoding again.
                    if (bitmapCache.get(rowId) != null) {
                        localQuickDialItem.thumbnailView.setImageBitmap((Bitmap) bitmapCache.get(rowId));
                    } else {
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        Bitmap localBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                        if (localBitmap != null)
                            localQuickDialItem.thumbnailView.setImageBitmap(localBitmap);
                        else
                            localQuickDialItem.thumbnailView.setImageResource(R.drawable.qd_icon_default);

                        bitmapCache.put(rowId, localBitmap);
                    }
                } catch (Exception localException) {
                    // Any exception during the lookup or decode is printed and the default image
                    // is shown; nothing is cached for that row.
                    localException.printStackTrace();
                    localQuickDialItem.thumbnailView.setImageResource(R.drawable.qd_icon_default);
                }
            }
        }
    }
}
