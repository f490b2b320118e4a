/*
 * Builds the form used both to add and to edit a quick-dial entry. The intent action picks the
 * heading and, for edits, fills the title and URL fields from extras. Saving, cancelling and
 * picking a URL suggestion are handed to listeners that receive this activity.
 */
package com.mx.garralia.navigation;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.garralia.AutoCompleteTextEditor;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ToolBar;

public class MxAddManuallyActivity extends MxActivity {

    private View okButton;
    private View cancelButton;
    private TextView addTitleView;
    MxActivity activity;
    EditText titleEdit;
    AutoCompleteTextEditor urlEdit;
    private String editTitle = "";
    String editUrl = "";
    int quickDialId = -1;
    String intentAction = "";

    @Override
    protected final void setupContent() {
        this.setContentView(R.layout.quickdial_add_view);
        
        // this is the identifier for the purpose of the action.
        intentAction = getIntent().getAction();
        // Is -1 when the intent has no id extra.
        quickDialId = getIntent().getIntExtra("id", -1);

        titleEdit = (EditText) findViewById(R.id.qd_title_edit);
        addTitleView = (TextView) findViewById(R.id.qd_add_add_edit_title);
        activity = this;
        urlEdit = (AutoCompleteTextEditor) findViewById(R.id.qd_url_edit);
        // A null action, or any other action, leaves both fields empty and keeps the layout's own
        // heading.
        if (intentAction != null) {
            if (intentAction.equals("com.mx.quickdial.EDIT_QUICKDIAL")) {
                // Edits require both the title and the url extras; each is trimmed before it is
                // shown.
                editTitle = getIntent().getStringExtra("title").trim();
                editUrl = getIntent().getStringExtra("url").trim();
                titleEdit.setText(editTitle);
                urlEdit.setText(editUrl);
                addTitleView.setText(R.string.quick_dial_edit_qucik_dial);
            } else if (intentAction.equals("com.mx.quickdial.ADD_QUICKDIAL")) {
                addTitleView.setText(R.string.bp_contextmenu_add_quick_dial);
            }
        }

        urlEdit.setOnItemClickListener(new AddManuallyItemClickListener(this));

        okButton = findViewById(R.id.qd_ok);
        cancelButton = findViewById(R.id.qd_cancel);

        okButton.setOnClickListener(new AddManuallySaveListener(this));
        cancelButton.setOnClickListener(new AddManuallyCancelListener(this));
    }

    @Override
    protected final void setupToolBar(ToolBar toolBar) {
        //no toolbar
    }
    @Override
    protected final void afterSetup() {
    } 
    
    /**
     * Back finishes the activity and is consumed; every other key returns false without reaching
     * the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
            activity.finish();
            handled = true;
            break;
        }
        return handled;
    }

}
