/*
 * When the head icon is clicked, opens a light-themed single-choice dialog with two options,
 * taking a photo or picking one from the gallery. The choice goes to an AvatarPickerListener for
 * the same AccountActivity.
 */
package com.mx.garralia.account;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.mx.garralia.free.mx100000000447.R;

final class AvatarClickListener implements View.OnClickListener
{
    private AccountActivity activity;
    
    AvatarClickListener(AccountActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Applies the light theme to both the list adapter and the dialog builder.
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
        
        String[] items = new String[2];
        items[0] = activity.getString(R.string.take_pic);
        items[1] = activity.getString(R.string.get_pic_from_gallery);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(activity.getString(R.string.change_avatar));
        // -1 means no item is preselected.
        builder.setSingleChoiceItems(adapter, -1, new AvatarPickerListener(activity));
        builder.create().show();
    }
}
