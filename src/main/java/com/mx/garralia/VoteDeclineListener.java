/*
 * Decline button of the vote dialog: it closes the dialog, then submits the vote status from a new
 * thread through VoteDeclineRunnable.
 */
package com.mx.garralia;

import android.view.View;

final class VoteDeclineListener implements View.OnClickListener {

    VoteDeclineListener(VoteDialogActivity activity) {
        this.activity = activity;
    }

    private VoteDialogActivity activity;

    @Override
    public final void onClick(View view) {
        // The dialog closes first, and the runnable then runs on its own thread, not the UI
        // thread.
        activity.finish();
        Thread thread = new Thread(new VoteDeclineRunnable(this));
        thread.start();
    }

}
