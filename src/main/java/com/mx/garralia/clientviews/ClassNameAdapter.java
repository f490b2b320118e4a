/*
 * Shows a list of Class objects as rows of plain text, where each row gives the class name without
 * its package part. Each call to getView builds a new TextView from the stored Context.
 */
package com.mx.garralia.clientviews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class ClassNameAdapter extends BaseAdapter
{
    private List items;
    private BrowserClientViewListView listView;
    private Context context;

    public ClassNameAdapter(BrowserClientViewListView listView, Context context, List items)
    {
        this.listView = listView;
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the position itself, boxed as an Integer, not the Class at that position. Code
        // that needs the class reads the items list directly.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is made on every call, and convertView is ignored, so recycled rows are never
        // reused.
        TextView view = new TextView(context);
        // Every item must be a Class, or the cast throws. For example, "a.b.Foo" ends at index 3,
        // so the text becomes "Foo". A name with no dot gives -1 and is kept whole.
        String className = ((Class)items.get(position)).getName();
        int lastSeparatePosition = className.lastIndexOf('.');
        if(lastSeparatePosition >= 0)
            className = className.substring(lastSeparatePosition + 1);
        
        view.setText(className);
        // setHeight takes pixels, so 40 is raw pixels.
        view.setHeight(40);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

}
