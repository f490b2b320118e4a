/*
 * Fills the add-manually fields from a suggestion chosen in the URL field's drop-down list.
 */
package com.mx.garralia.navigation;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.SuggestionItem;

final class AddManuallyItemClickListener implements AdapterView.OnItemClickListener {
    
    private MxAddManuallyActivity activity;

    AddManuallyItemClickListener(MxAddManuallyActivity a) {
        this.activity = a;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SuggestionItem item = (SuggestionItem)activity.urlEdit.getAdapter().getItem(position);
        // A suggestion with a non-empty key puts its url into the title field and its key into the
        // URL field, then focuses the title; otherwise only url goes to the URL field.
        if(!TextUtils.isEmpty(item.key)){
	        activity.titleEdit.setText(item.url);
	        activity.urlEdit.setText(item.key);
	        activity.titleEdit.requestFocus();
        }else
        {
        	activity.urlEdit.setText(item.url);
        }
    }

}
