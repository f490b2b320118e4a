/*
 * Task that downloads the pending quick dial icons and stores them in the quick dial table. For
 * each IconUrlEntry in the list, it loads the drawable from iconUrl, and a null result skips that
 * entry. Otherwise the bitmap is compressed, encoded and written to the icon column of row
 * entryId, and every listener in the map is told through onLoaded, once for each icon stored.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.net.BitmapUtil;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.MxTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class QuickDialIconUpdater extends MxTask {
    
    private HashMap listeners;
    private ArrayList items = new ArrayList();
    private Handler handler = null;
    
    public QuickDialIconUpdater(HashMap map, ArrayList array) {
        super(null, 8388626);
        listeners = map;
        if (items.size() > 0) {
            items.clear();
        }
        // The list passed in is kept as the same object, not copied.
        items = array;
    }

    @Override
    protected final void run() {
        int count = items.size();
        if (count > 0) {
            SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
            for(int i = 0; i < count; i ++) {
                IconUrlEntry mEntry = (IconUrlEntry)items.get(i);
                long rowId = mEntry.entryId;
                Drawable drawable = BrowserUtil.loadDrawable(mEntry.iconUrl);
                if(null != drawable){
	                // The cast means loadDrawable has to return a BitmapDrawable for any non-null
	                // result.
	                byte[] shotdata = BitmapUtil.compress(((BitmapDrawable) drawable)
	                        .getBitmap());
	                shotdata = BrowserUtil.encode(shotdata);
	                ContentValues cv = new ContentValues();
	                cv.put("icon", shotdata);
	                db.update("mxquickdial", cv, "_id"
	                        + " = '" + rowId + "'", null);
	                // Listeners are stored under String keys, and each one is notified after every
	                // icon is stored, not once at the end.
	                Iterator iter = listeners.keySet().iterator();
	                while (iter.hasNext()) {
	                    String key = (String) iter.next();
	                    QuickDialListener listener = (QuickDialListener)listeners.get(key);
	                    listener.onLoaded();
	                }
                }
            }
        }
    }
}
