package com.mx.melberio;

import android.os.AsyncTask;

import com.mx.calnovan.Logger;

final class LoginTask extends AsyncTask {

    private AccountManager accountManager;
    private final int stageSync;
    private final int stageFinish;
    private final int stageLogin;

    LoginTask(AccountManager paramAccountManager) {
        super();
        this.accountManager = paramAccountManager;
        stageLogin = 0;
        stageSync = 1;
        stageFinish = 2;
    }

    protected final Object doInBackground(Object aobj[]) {
        String as[] = (String[]) aobj;
        Logger.info("MxAccount", "\u5f00\u59cb\u767b\u5f55\u9a8c\u8bc1");
        int i = AccountManager.verifyLogin(as[0], as[1], DeviceInfo.getInstance().getDeviceId());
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
            result = Integer.valueOf(j);
        } else {
            result = Integer.valueOf(i);
        }
        return result;
    }

    protected final void onPostExecute(Object obj) {
    }

    protected final void onProgressUpdate(Object[] aobj) {
        Integer ainteger[] = (Integer[]) aobj;
        if (!isCancelled()) {
            Logger.info("MxAccount",
                    "\u66f4\u65b0\u8fdb\u5ea6++++++++++++++++" + ainteger[0] + ":" + ainteger[1]);
            switch (ainteger[0]) {
                case 0:
                    accountManager.setLoginResult(ainteger[1]);
                    accountManager.notifyLoginResult(ainteger[1]);
                    break;
                case 1:
                    accountManager.setSyncResult(ainteger[1]);
                    accountManager.notifySyncResult(ainteger[1]);
                    break;
                case 2:
                    accountManager.notifyProgress(ainteger[1]);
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
