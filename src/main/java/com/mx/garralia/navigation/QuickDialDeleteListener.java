/*
 * Deletes the quick dial that the popup was opened for, taking its _id from the adapter's cursor
 * at the popup's selectedIndex. When a row is deleted, the shared cursor is requeried, the row's
 * cached bitmap is dropped and a success toast is shown; when no row matches, a failure toast is
 * shown. The grid's popup is dismissed in both cases.
 */
package com.mx.garralia.navigation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.free.mx100000000447.R;

final class QuickDialDeleteListener implements View.OnClickListener {
    
    private QuickDialPopupProvider item;
    
    QuickDialDeleteListener(QuickDialPopupProvider item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Cursor cursor = (Cursor)item.homeView.quickDialAdapter.getItem(item.selectedIndex);
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        SQLiteDatabase userDb = BrowserDatabase.getInstance()
            .getUserDatabase();
        // Returns the number of rows removed, so 0 means that no row had this _id.
        int mRowCount = userDb.delete("mxquickdial", "_id"
                + " = " + rowId, null);
        String message = "";
        if (mRowCount == 0) {
            message = item.homeView.getResources().getString(R.string.quick_dial_delete_faliure);
        } else {
            message = item.homeView.getResources().getString(R.string.quick_dial_delete_success);
            if(item.homeView.quickDialAdapter!=null){
            	item.homeView.quickDialCursor.requery();
            	item.homeView.quickDialAdapter.changeCursor(item.homeView.quickDialCursor);
            }
            // The bitmap cache is keyed by the boxed row id.
            item.homeView.quickDialAdapter.bitmapCache.remove(Integer.valueOf(rowId));
        }
        Toast.makeText(item.homeView.getContext(), message, Toast.LENGTH_SHORT).show();
        item.homeView.quickDialGrid.dismissPopup();
    }

}
