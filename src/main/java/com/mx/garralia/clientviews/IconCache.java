/*
 * Caches skin icon bitmaps by package name through weak references. When an entry is missing, or
 * its bitmap has been collected, it falls back to the skin view's getSkinIcon.
 */
package com.mx.garralia.clientviews;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

final class IconCache
{
    private ArrayList entries;
    private MxSkinSettingsClientView skinView;
    
    public IconCache(MxSkinSettingsClientView settings) 
    {
        skinView = settings;
        entries = new ArrayList();
    }

    /**
     * Uses the first entry whose name matches. If its bitmap was collected, the icon is reloaded
     * and the entry's reference refreshed. With no matching entry, the loaded icon is stored only
     * when it is not null.
     */
    public final Bitmap getBitmap(String name)
    {
        Bitmap bitmap = null;
        Iterator it1 = entries.iterator();
        do
        {
            if (!it1.hasNext())
                break;
            WeakBitmapEntry entry = (WeakBitmapEntry)it1.next();
            if (!entry.name.equals(name))
                continue;
            
            bitmap = entry.getBitmap();
            if (bitmap == null) 
            {
                bitmap = skinView.getSkinIcon(name);
                entry.bitmapRef = new WeakReference(bitmap);
                // The local variable still holds the bitmap strongly, so the read-back returns it
                // unless getSkinIcon gave null.
                bitmap = entry.getBitmap();
            }
            return bitmap;
        } while (true);
        bitmap = skinView.getSkinIcon(name);
        if(bitmap != null)
            putBitmap(name, bitmap);
        
        return bitmap;
    }

    /**
     * Appends without checking for an existing name. getBitmap stops at the first match, so later
     * entries for the same name are not read.
     */
    public final void putBitmap(String name, Bitmap bitmap)
    {
        WeakBitmapEntry entry = new WeakBitmapEntry(skinView, name, bitmap);
        entries.add(entry);
    }
}
