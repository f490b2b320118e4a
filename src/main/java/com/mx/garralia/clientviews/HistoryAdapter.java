/*
 * Presents history rows from a Cursor as list rows, optionally split into two titled groups.
 * setCursor caches the column indexes, counts the leading flagged rows into the owning view's
 * lastOpenedCount, and then notifies observers. getCount, getView and getItemId all map list
 * positions to cursor rows through that shared count. Header positions bind a disabled row with a
 * group title and report id -1, which the click and context menu listeners use to ignore them.
 * getItemId reads the cursor without a null check, so a cursor must be set before the list asks
 * for ids.
 */
package com.mx.garralia.clientviews;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mx.garralia.free.mx100000000447.R;

/**
 * Adapter over the history cursor. When the first lastOpenedCount rows have status bit 2, the list
 * gains two header rows. Position 0 is the "last opened" header and positions 1..n hold those
 * rows. Position n+1 is the default header, followed by the remaining rows.
 */
final class HistoryAdapter extends BaseAdapter
{
    /**
     * Current cursor, where null means an empty list. It is replaced only through setCursor.
     */
    private Cursor cursor;
    final MxHistoryClientView historyView;
    /**
     * These column indexes are resolved once per cursor in setCursor. When the cursor is set to
     * null, they keep the previous cursor's values.
     */
    private int idColumn;
    private int statusColumn;
    private int titleColumn;
    private int urlColumn;
    private int lastVisitColumn;
    private int faviconColumn;
    /**
     * A single span instance is shared by both group header titles.
     */
    private TextAppearanceSpan groupTitleSpan;

    HistoryAdapter(MxHistoryClientView historyView)
    {
        this.historyView = historyView;
        
        groupTitleSpan = new TextAppearanceSpan(historyView.getContext(), R.style.history_group_title);
    }

    /**
     * Passing the cursor already held does nothing, so the count and observers are updated only
     * when the cursor changes. Returns this so calls can be chained.
     */
    public final HistoryAdapter setCursor(Cursor c)
    {
        int count = 0;
        
        boolean exit = false;
        if(cursor != c)
        {
            cursor = c;
            if(cursor != null)
            {
                idColumn = cursor.getColumnIndex("_id");
                statusColumn = cursor.getColumnIndex("status");
                titleColumn = cursor.getColumnIndex("title");
                urlColumn = cursor.getColumnIndex("url");
                lastVisitColumn = cursor.getColumnIndex("last_visit");
                faviconColumn = cursor.getColumnIndex("favicon");
            }

            // The column indexes must already be set at this point, because the loop below reads
            // the status column.
            if(c != null)
            {
                if (c.moveToFirst())
                {
                    // Counts only the leading run of rows with status bit 2 set; flagged rows
                    // after the first unflagged one fall into the second group. Example: statuses
                    // 2, 3, 0, 2 give lastOpenedCount 2.
                    while (true) 
                    {
                        if ((c.getInt(statusColumn) & 2) != 2)
                            exit = false;
                        else
                            exit = true;
    
                        if (!exit)
                            break;
                        count++;
                        if (!c.moveToNext())
                            break;
                    }
                }
            }
            
            // This is written even when the new cursor is null or empty. In that case count stays
            // 0, which turns the grouping off.
            historyView.lastOpenedCount = count;
            
            // Observers are notified after the count is stored, so getCount sees the new grouping
            // when the list re-queries.
            notifyDataSetChanged();
        }
        
        return this;
    }

    public final Cursor getCursor()
    {
        return cursor;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        HistoryItemView itemView = null;
        // A recycled row is reused as is. The bind methods below reset every field that a header
        // or an entry changes.
        if(convertView == null)
            itemView = new HistoryItemView(historyView, historyView.getContext());
        else
            itemView = (HistoryItemView) convertView;
        
        if(cursor != null && !cursor.isClosed())
        {
            int lastOpened = historyView.lastOpenedCount;
            // With no recent group, list positions map one to one onto cursor rows.
            if(lastOpened <= 0)
            {
                cursor.moveToPosition(position);
                bindItem(itemView, cursor);
            }
            else
            {
                if(position == 0)
                {
                    bindGroupTitle(itemView, historyView.getContext().getString(R.string.history_last_opened));
                }
                else if(position == lastOpened + 1)
                {
                    bindGroupTitle(itemView, historyView.getContext().getString(R.string.history_default_name));
                }
                else
                {
                    // Shift back by one past the first header and by two past the second. Example
                    // with lastOpenedCount 3: position 2 reads row 1, position 5 reads row 3.
                    if(position <= lastOpened)
                        cursor.moveToPosition(position - 1);
                    else if(position > lastOpened + 1)
                        cursor.moveToPosition(position - 2);
                    
                    bindItem(itemView, cursor);
                }
            }
        }
        else
        {
            itemView = null;
        }
        
        return itemView;
    }

    /**
     * Expects the cursor to be on the row already. getView moves it before calling.
     */
    private void bindItem(HistoryItemView item, Cursor cursor1)
    {
        item.favicon.setVisibility(View.VISIBLE);
        item.timeView.setVisibility(View.VISIBLE);
        item.urlView.setVisibility(View.VISIBLE);
        // Rows are recycled between headers and entries, so each bind restores what the other
        // hides or disables.
        item.setEnabled(true);
        item.setBackgroundDrawable(historyView.getBookmarkBackground());
        (item).titleView.setText(cursor1.getString(titleColumn));
        Object obj = null;
        
        String url = cursor1.getString(urlColumn);
        (item).urlView.setText(url);
        // last_visit is read as milliseconds. A visit today is shown as 24-hour hour:minute, and
        // older visits as month-day.
        long createTime = cursor1.getLong(lastVisitColumn);
        if(DateUtils.isToday(createTime))
            obj = DateFormat.format("kk:mm", createTime);
        else
            obj = DateFormat.format("MM-dd", createTime);
        
        String dateTime = ((CharSequence) (obj)).toString();
        (item).timeView.setText(dateTime);
        obj = null;
        
        // A failed read or decode is swallowed and leaves obj null, so the row falls back to the
        // default icon.
        try
        {
            byte icon[] = cursor1.getBlob(faviconColumn);
            if(icon != null)
                obj = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        }
        catch(Exception ex) { }
        
        if(obj != null)
            (item).favicon.setImageBitmap((Bitmap) obj);
        else
            (item).favicon.setImageResource(R.drawable.default_icon);
    }

    /**
     * The row is disabled, so HistoryItemView.setPressed ignores touches on it. The favicon, time
     * and URL views are hidden, leaving only the styled title.
     */
    private void bindGroupTitle(HistoryItemView groupUiItem, String title)
    {
        groupUiItem.setBackgroundDrawable(historyView.getFolderBackground());
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(groupTitleSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        (groupUiItem).titleView.setText(builder);
        groupUiItem.titleView.setGravity(Gravity.LEFT);
        groupUiItem.favicon.setVisibility(View.GONE);
        groupUiItem.timeView.setVisibility(View.GONE);
        groupUiItem.urlView.setVisibility(View.GONE);
        groupUiItem.setEnabled(false);
    }

    /**
     * Headers, and rows the cursor cannot reach, give -1. Example with lastOpenedCount 2:
     * positions 0 and 3 give -1, position 2 reads row 1, and position 4 reads row 2.
     */
    @Override
    public final long getItemId(int position)
    {
        Cursor c = cursor;
        int lastOpened = historyView.lastOpenedCount;
        int row = 0;
        if(lastOpened <= 0)
        {
            row = position;
        }
        else
        {
            if(position == 0 || position == lastOpened + 1)// 分组指示地址
            {
                row = -1;
            }
            else if(position <= lastOpened)
            {
                row = position - 1;
            }
            else if(position > lastOpened + 1)
            {
                row = position - 2;
            }
            else
            {
                row = -1;
            }
        }
        
        if(row >= 0)
        {
            if(c.moveToPosition(row))
                return c.getLong(idColumn);
            else
                return -1L;
        }
        else
        {
            return -1L;
        }
    }

    /**
     * Always returns null. Callers go through getItemId and the bound views instead.
     */
    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final int getCount()
    {
        Cursor c = cursor;
        int count = 0;
        int lastOpened = historyView.lastOpenedCount;
        if(c != null)
        {
            // Adds one slot per header. Example: 10 rows with 3 flagged gives 12. Example: 3 rows
            // that are all flagged gives 4, because the default header is dropped when no rows
            // follow the group.
            count = c.getCount();
            
            if(lastOpened > 0)
            {
                if(lastOpened < count)
                    count += 2;
                else
                    count++;
            }
        }
        else
        {
            count = 0;
        }
        
        return count;
    }
}
