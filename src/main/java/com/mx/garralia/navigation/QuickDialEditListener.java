/*
 * Opens the add-manually screen in edit mode for the quick dial at the popup's selectedIndex. The
 * quick dial's title, url and _id go into the intent as extras, and the grid's popup is closed.
 */
package com.mx.garralia.navigation;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

final class QuickDialEditListener implements View.OnClickListener {
    
    private QuickDialPopupProvider item;
    
    QuickDialEditListener(QuickDialPopupProvider item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Cursor cursor = (Cursor)item.homeView.quickDialAdapter.getItem(item.selectedIndex);
        Intent intent = new Intent(item.homeView.getContext(),MxAddManuallyActivity.class);
        intent.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
        intent.putExtra("url", cursor.getString(cursor.getColumnIndex("url")));
        intent.putExtra("id", cursor.getInt(cursor.getColumnIndex("_id")));
        // AddManuallySaveListener compares intentAction with this action to choose its edit path,
        // which uses the id.
        intent.setAction("com.mx.quickdial.EDIT_QUICKDIAL");
        item.homeView.getContext().startActivity(intent);
        item.homeView.quickDialGrid.dismissPopup();
    }

}
