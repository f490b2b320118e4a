package com.mx.garralia;

import android.view.View;

final class VoteDialogCloseListener implements View.OnClickListener
{
    final VoteDialogActivity activity;

    VoteDialogCloseListener(VoteDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The activity finishes first. VoteNowTask then runs on a new thread, off the UI thread.
        activity.finish();
        new Thread(new VoteNowTask(this)).start();
    }
}
