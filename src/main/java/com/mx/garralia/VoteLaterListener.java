/*
 * Later button of the vote dialog: the dialog closes, and VoteCountRunnable runs on a new thread
 * with this listener.
 */
package com.mx.garralia;

import android.view.View;

final class VoteLaterListener implements View.OnClickListener {

    VoteLaterListener(VoteDialogActivity activity) {
        this.activity = activity;
    }

    private VoteDialogActivity activity;

    @Override
    public final void onClick(View view) {
        // The dialog closes at once, and the counting runs on a separate thread.
        activity.finish();
        new Thread(new VoteCountRunnable(this)).start();
    }

}
