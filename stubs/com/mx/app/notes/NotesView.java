/*
 * Stand-in for the code of the notes add-on, another app (stubs/data/packages/notes): the view
 * that the browser shows in a tab of its own, with the title it asks for.
 */
package com.mx.app.notes;

import android.content.Context;
import android.widget.TextView;

public class NotesView extends TextView {

    public NotesView(Context context) {
        super(context);
        setText("No notes yet");
    }

    public String getTitle() {
        return "Notes";
    }
}
