/*
 * MxTask that uploads an avatar file on a worker thread and passes the AccountManager result to
 * AccountActivity.onUserInfoResult on the handler's thread.
 */
package com.mx.garralia.account;

import android.os.Handler;

import com.mx.braretro.MxTask;
import com.mx.melberio.AccountManager;

/**
 * Uploads the new avatar file and reports 22 (uploaded) or 23 (failed) to the activity on the UI
 * thread.
 */
final class AvatarUploadTask extends MxTask
{
    private AccountActivity activity;
    private String filename;

    AvatarUploadTask(AccountActivity activity, Handler handler, String filename)
    {
        super(handler, 8388639);
        this.activity = activity;
        this.filename = filename;
    }

    @Override
    protected final void run()
    {
        // Runs on the worker thread; result is final so that the posted Runnable can read it.
        final int result = AccountManager.uploadAvatar(filename);
        // Posting moves the callback onto the handler's looper, so the activity's views are
        // touched there.
        handler.post(new Runnable()
        {
            public void run()
            {
                activity.onUserInfoResult(result);
            }
        });
    }
}
