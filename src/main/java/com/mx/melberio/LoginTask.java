/*
 * Runs the login sequence off the main thread and reports each step back to AccountManager on the
 * main thread. doInBackground verifies the credentials. Only if verification returns 1 and the
 * task is not cancelled does it sync the account info, and it continues to save the account and
 * sync the current user's data only if that sync also returns 1. Each step publishes a {stage,
 * value} pair, and onProgressUpdate routes it by stage: 0 sets and announces the login result, 1
 * the sync result, and 2 a bare progress number.
 */
package com.mx.melberio;

import android.os.AsyncTask;

import com.mx.calnovan.Logger;

final class LoginTask extends AsyncTask {

    private AccountManager accountManager;
    private final int stageSync;
    private final int stageFinish;
    private final int stageLogin;

    LoginTask(AccountManager accountManager) {
        super();
        this.accountManager = accountManager;
        stageLogin = 0;
        stageSync = 1;
        stageFinish = 2;
    }

    /**
     * params must be a String array holding two credentials, which are passed to verifyLogin in
     * that order. The raw AsyncTask type makes the cast unchecked.
     */
    protected final Object doInBackground(Object params[]) {
        String credentials[] = (String[]) params;
        Logger.info("MxAccount", "\u5f00\u59cb\u767b\u5f55\u9a8c\u8bc1");
        int i = AccountManager.verifyLogin(credentials[0], credentials[1], DeviceInfo.getInstance().getDeviceId());
        // Each progress entry is {stage, value}
        publishProgress(new Integer[]{stageLogin, i});
        publishProgress(new Integer[]{stageFinish, 31});
        Integer result;
        if (1 == i && !isCancelled()) {
            publishProgress(new Integer[]{stageFinish, 32});
            int j = accountManager.syncAccountInfo();
            publishProgress(new Integer[]{stageSync, j});
            publishProgress(new Integer[]{stageFinish, 33});
            if (1 == j && !isCancelled()) {
                accountManager.saveAccount();
                publishProgress(new Integer[]{stageFinish, 34});
                int l = AccountManager.syncUserData(AccountManager.currentUser.id);
                publishProgress(new Integer[]{stageSync, l});
                publishProgress(new Integer[]{stageFinish, 35});
            }
            // The result is j even when the user-data sync after it fails, because l is only
            // published, never returned.
            result = Integer.valueOf(j);
        } else {
            result = Integer.valueOf(i);
        }
        return result;
    }

    /**
     * The returned result is ignored, so callers learn outcomes only through the progress updates.
     */
    protected final void onPostExecute(Object obj) {
    }

    protected final void onProgressUpdate(Object[] params) {
        Integer progress[] = (Integer[]) params;
        // Once the task is cancelled, queued updates are dropped, so AccountManager hears nothing
        // more even while background steps still finish.
        if (!isCancelled()) {
            Logger.info("MxAccount",
                    "\u66f4\u65b0\u8fdb\u5ea6++++++++++++++++" + progress[0] + ":" + progress[1]);
            switch (progress[0]) {
                case 0:
                    accountManager.setLoginResult(progress[1]);
                    accountManager.notifyLoginResult(progress[1]);
                    break;
                case 1:
                    accountManager.setSyncResult(progress[1]);
                    accountManager.notifySyncResult(progress[1]);
                    break;
                case 2:
                    accountManager.notifyProgress(progress[1]);
                    break;
                default:
                    break;
            }
        }
    }

    protected final void onPreExecute() {
        if (!isCancelled()) {
            accountManager.notifyProgress(30);
        }
    }

}
