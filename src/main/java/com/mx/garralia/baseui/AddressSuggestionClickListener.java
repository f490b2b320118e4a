/*
 * Handles a tap on an address suggestion. A suggestion with a key is sent to the panel's callback,
 * and one without a key only fills the editor with its URL.
 */
package com.mx.garralia.baseui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.AutoCompleteTextEditor;
import com.mx.garralia.ResultCallback;
import com.mx.garralia.SuggestionItem;

final class AddressSuggestionClickListener implements android.widget.AdapterView.OnItemClickListener
{
    private AddressPanel addressPanel;
    private AutoCompleteTextEditor editor;

    AddressSuggestionClickListener(AddressPanel addresspanel, AutoCompleteTextEditor autocompletetexteditor)
    {
        super();
        addressPanel = addresspanel;
        editor = autocompletetexteditor;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        SuggestionItem suggestionitem = (SuggestionItem)editor.getAdapter().getItem(i);
        ResultCallback browsercontroller = addressPanel.getCallback();
        // When the key is non-empty, the callback gets the key with false, editing ends and the
        // keyboard hides. When the callback is null, the tap does nothing at all.
        if(!TextUtils.isEmpty(suggestionitem.key))
        {
            if(browsercontroller != null)
            {
                AddressPanel.enableEditing(addressPanel, false);
                browsercontroller.onResult(suggestionitem.key, false);
                addressPanel.hideSoftInput();
            }
        } else
        {
            // When the key is empty, the URL goes into the editor for more editing, and the caret
            // is placed after its last character.
            editor.setText(suggestionitem.url);
            editor.setSelection(suggestionitem.url.length());
        }
    }
}
